/*
 * A seek bar that forwards the three standard view constructors to AppCompatSeekBar, so it can be
 * created in code or inflated from XML, with or without a default style attribute.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSeekBar

class MySeekBar : AppCompatSeekBar {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setColors(bgColor: Int, progressColor: Int, thumbColor: Int) {
    }
}
