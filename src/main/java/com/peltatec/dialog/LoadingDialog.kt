/*
 * Loading dialog that inflates a light or dark layout, chosen when it is created, and can show an
 * optional message. The theme defaults to the system night mode and can be overridden through
 * setDarkMode before the dialog is first shown. The window is sized to 90% of screen width, while
 * the content view uses a fixed width taken from a dimension resource.
 */
package com.peltatec.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.widget.AppCompatTextView

import com.peltatec.commonwidget.R

/**
 * Loading dialog
 */
class LoadingDialog(context: Context) : Dialog(context) {
    /**
     * An empty message leaves the layout's own text in place.
     */
    private var message = ""
    private var darkTheme = false

    /**
     * The primary constructor and init block run first, so the message assigned here is kept even
     * though init resets it to empty.
     */
    constructor(context: Context, message: String) : this(context) {
        this.message = message
    }

    init {
        configureWindow()
        message = ""
        // Night mode is read from the context's configuration once, at construction.
        darkTheme =  (context.getResources().getConfiguration().uiMode and
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }

    private fun configureWindow() {
        val window = getWindow()
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
        val lp: WindowManager.LayoutParams = window!!.getAttributes()
        val winManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val screenMetrics = DisplayMetrics()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            winManager.getDefaultDisplay()?.getRealMetrics(screenMetrics)
        } else {
            @Suppress("DEPRECATION")
            winManager.getDefaultDisplay().getMetrics(screenMetrics)
        }

        // set width in percent of screen
        lp.width = (0.9f * screenMetrics.widthPixels).toInt()
        // set height as WRAP_CONTENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window.setAttributes(lp)
    }

    fun setDarkMode(darkTheme: Boolean) {
        this.darkTheme = darkTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val contentView: View = LayoutInflater.from(context)
            .inflate(if (darkTheme) R.layout.loading_dialog_dark else R.layout.loading_dialog, null)
        setContentView(contentView)
        // A missing or wrongly typed message view is only logged, and the dialog still shows
        // without the message.
        try {
            val tv = contentView.findViewById<AppCompatTextView>(R.id.message)
            if (!TextUtils.isEmpty(message)) tv.text = message
        } catch (e: Exception) {
            e.printStackTrace()
        }
        configureWindow()
    }

    override fun setContentView(view: View) {
        // Unlike the other dialogs, the content width comes from R.dimen.dialog_width instead of
        // MATCH_PARENT.
        val lp = FrameLayout.LayoutParams(
            getContext().getResources().getDimensionPixelSize(R.dimen.dialog_width),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER
        super.setContentView(view, lp)
    }
}
