/*
 * A view pager with right-to-left support whose touch methods call through to RtlViewPager but
 * catch any Exception thrown there. When an exception is caught, the method returns false, so the
 * event counts as neither intercepted nor consumed.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.duolingo.open.rtlviewpager.RtlViewPager

class MyViewPager : RtlViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        var res = false
        try {
            res = super.onInterceptTouchEvent(ev)
        } catch (e : Exception) {}
        return res
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        var res = false
        try {
            res = super.onTouchEvent(ev)
        } catch (e : Exception) {}
        return res
    }
}
