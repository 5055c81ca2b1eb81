/*
 * A touch strip that turns vertical drags into a level from 0 to 100. It applies the level to
 * either the window brightness or the music stream volume. initialize must run first; until then
 * touches get View's default handling. DOWN records the start point and level, each MOVE sets the
 * level from that start, and UP or CANCEL hides the label.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.widget

import android.app.Activity
import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A strip at one side of the video page: dragging up or down changes the screen brightness (left
 * strip) or the media volume (right strip), showing the level in slideInfo. A tap is a click.
 */
class MediaSideScroll(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var activity: Activity? = null
    private var slideInfo: TextView? = null
    private var isBrightness = false
    private var startY = 0f
    /**
     * Level read at DOWN. Each MOVE measures from here, so it sets the level relative to the
     * gesture's start and does not add to the previous move.
     */
    private var startPercent = 0
    private var dragged = false

    fun initialize(activity: Activity, slideInfo: TextView, isBrightness: Boolean) {
        this.activity = activity
        this.slideInfo = slideInfo
        this.isBrightness = isBrightness
    }

    private val audioManager get() = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    private fun currentPercent(): Int {
        if (isBrightness) {
            val brightness = activity!!.window.attributes.screenBrightness
            // A negative brightness means the window sets no override, and it is shown as 50.
            return if (brightness < 0) 50 else (brightness * 100).toInt()
        }
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Integer percent: volume 7 of max 15 gives 700 / 15 = 46. The max of 0 check avoids
        // dividing by zero.
        return if (max == 0) 0 else audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max
    }

    private fun applyPercent(percent: Int) {
        if (isBrightness) {
            val window = activity!!.window
            window.attributes = window.attributes.apply { screenBrightness = percent / 100f }
        } else {
            val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // The level maps back to a stream step by truncation, e.g. 46 of max 15 gives 690 /
            // 100 = 6. Flag 0 shows no system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, percent * max / 100, 0)
        }
        slideInfo?.text = "$percent%"
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (activity == null) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.y
                startPercent = currentPercent()
                dragged = false
            }
            MotionEvent.ACTION_MOVE -> {
                // Upward drags are positive. On a 400 px view, moving 100 px up gives 25, so a
                // start of 40 becomes 65. coerceAtLeast(1) keeps a zero-height view from dividing
                // by zero.
                val diff = ((startY - event.y) * 100 / height.coerceAtLeast(1)).toInt()
                if (Math.abs(diff) > 2) {
                    dragged = true
                    slideInfo?.visibility = VISIBLE
                    applyPercent((startPercent + diff).coerceIn(0, 100))
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                slideInfo?.visibility = GONE
                if (!dragged && event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        // Every event is consumed so MOVE and UP keep arriving after DOWN.
        return true
    }
}
