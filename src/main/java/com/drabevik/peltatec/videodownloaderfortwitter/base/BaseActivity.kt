/*
 * Base activity that applies the saved night mode and routes language handling through a
 * LocalizationActivityDelegate, so every subclass gets the chosen locale and theme. The delegate
 * wraps the base context, application context and resources, and is told about onCreate and
 * onResume so it can react when the language changes. Between onStart and onStop the activity is
 * registered on the default EventBus. It also offers a single reusable loading dialog and an
 * optional receiver that finishes the activity when the screen turns off, which subclasses must
 * register and unregister in pairs.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.akexorcist.localizationactivity.core.LocalizationActivityDelegate
import com.akexorcist.localizationactivity.core.OnLocaleChangedListener
import com.peltatec.dialog.LoadingDialog
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.NightModeHelper
import org.greenrobot.eventbus.EventBus
import java.util.Locale

open class BaseActivity : AppCompatActivity(), OnLocaleChangedListener {
    private val localizationDelegate: LocalizationActivityDelegate = LocalizationActivityDelegate(this)
    private var loadingDialog: LoadingDialog? = null

    override fun onBeforeLocaleChanged() {}
    override fun onAfterLocaleChanged() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored night mode is applied before the status bar check below, so isDarkMode
        // reflects the saved choice.
        NightModeHelper.applyNightMode(NightModeHelper.getNightMode())

        if (!NightModeHelper.isDarkMode(this)) {
            // This assignment replaces every system UI flag with only the light status bar flag,
            // giving dark icons on a light background.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        localizationDelegate.addOnLocaleChangedListener(this)
        localizationDelegate.onCreate()
    }

    override fun onResume() {
        super.onResume()
        localizationDelegate.onResume(this)
    }

    override fun onStart() {
        super.onStart()
        // EventBus register throws unless this class or a subclass declares at least one
        // @Subscribe method.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    fun showLoadingDialog(message: String = "") {
        // If a dialog is already showing, this call does nothing and the new message is ignored; a
        // dismissed dialog is replaced by a new instance.
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            return
        }
        loadingDialog = LoadingDialog(this, message)
        loadingDialog!!.show()
    }

    fun setLocale(locale: Locale) {
        localizationDelegate.setLanguage(this, locale)
    }

    fun setLanguage(language: String) {
        localizationDelegate.setLanguage(this, language)
    }

    fun dismissLoadingDialog() {
        // The reference is kept after dismissing, so the next showLoadingDialog sees isShowing
        // false and builds a fresh dialog.
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
        }
    }

    private val screenOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Kotlin's equals on a nullable String returns false when the intent has no action, so
            // only screen-off broadcasts finish the activity.
            if (intent.action.equals(Intent.ACTION_SCREEN_OFF)) {
                finish()
            }
        }
    }

    protected fun registerScreenOffReceiver() {
        val filter = IntentFilter(Intent.ACTION_SCREEN_OFF)
        registerReceiver(screenOffReceiver, filter)
    }

    protected fun unregisterScreenOffReceiver() {
        // Android throws IllegalArgumentException if this runs without a matching
        // registerScreenOffReceiver call.
        unregisterReceiver(screenOffReceiver)
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping here makes the configuration carry the selected locale before onCreate inflates
        // any views.
        super.attachBaseContext(localizationDelegate.attachBaseContext(newBase))
    }

    override fun getApplicationContext(): Context {
        return localizationDelegate.getApplicationContext(super.getApplicationContext())
    }

    override fun getResources(): Resources {
        return localizationDelegate.getResources(super.getResources())
    }
}
