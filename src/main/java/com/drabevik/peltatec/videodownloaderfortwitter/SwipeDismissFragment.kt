/*
 * Gives fragments a swipe-down-to-close gesture and a slot for a tap listener. Subclasses pass
 * their touch events to handleTouchEvent. It records where and when a gesture starts, then closes
 * the host activity with a slide-down animation on a fast, single-finger downward swipe.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

import android.view.MotionEvent
import androidx.fragment.app.Fragment
import kotlin.math.abs

abstract class SwipeDismissFragment : Fragment() {

    /**
     * Measured in the event's pixel units, not dp.
     */
    private var swipeThreshold = 100f
    private var touchStartY = 0f
    private var touchStartX = 0f
    private var touchStartTime = 0L
    private var multiTouch = false

    @JvmField
    protected var tapListener: TapListener? = null

    interface TapListener {
        fun onPageTap()
    }

    abstract fun onStateChanged(fullscreen: Boolean)

    // Finishes the activity on a quick, single-finger downward swipe
    protected fun handleTouchEvent(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchStartTime = System.currentTimeMillis()
                touchStartX = event.x
                touchStartY = event.y
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                // A second finger marks the whole gesture as multi-touch until it ends.
                multiTouch = true
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val deltaX = touchStartX - event.x
                val deltaY = touchStartY - event.y
                val timeDiff = System.currentTimeMillis() - touchStartTime

                // deltaY is start minus end, so a downward move is negative. Example: down at
                // y=200, up at y=350 after 250 ms, with x moved 20. deltaY is -150, which
                // outweighs deltaX and passes both the 100 and 300 ms limits, so the activity
                // closes. ACTION_CANCEL is judged the same way.
                if (!multiTouch && abs(deltaY) > abs(deltaX) && deltaY < -swipeThreshold && timeDiff < 300) {
                    activity?.finish()
                    activity?.overridePendingTransition(0, R.anim.slide_down)
                }
                // Reset after every gesture so the next one starts as single-touch.
                multiTouch = false
            }
        }
    }

    fun setTapListener(listener: TapListener?) {
        tapListener = listener
    }

    fun getTapListener(): TapListener? {
        return tapListener
    }
}
