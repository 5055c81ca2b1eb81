/*
 * A container view that, on attach, subscribes to EventBus and adds LoginFragment into itself
 * through its host activity's fragment manager. It hides itself when a successful LoginResultEvent
 * arrives on the main thread. Registration follows attach and detach, so a detached view receives
 * no events.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.drabevik.scrapy.login.LoginFragment
import com.peltatec.commons.event.LoginResultEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The Instagram web login over the home screen (layout web_container): it holds LoginFragment and
 * goes away once the login is stored.
 */
class WebContainerDecor(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Not full screen: the page keeps clear of the system bars.
     */
    fun setFullScreen(fullScreen: Boolean) {
        fitsSystemWindows = !fullScreen
        requestApplyInsets()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        EventBus.getDefault().register(this)
        var host = context
        // Unwraps ContextWrapper layers until a FragmentActivity is found. A context chain without
        // one ends in a ClassCastException.
        while (host !is FragmentActivity) host = (host as ContextWrapper).baseContext
        // Skips the add when the container already holds a fragment, for example after a
        // re-attach, so LoginFragment is not added twice.
        if (host.supportFragmentManager.findFragmentById(id) == null) {
            host.supportFragmentManager.beginTransaction().add(id, LoginFragment()).commit()
        }
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginStatusUpdate(event: LoginResultEvent) {
        // A failed login leaves the view visible.
        if (event.isLogined) visibility = GONE
    }
}
