/*
 * An image view measured as a square from a single spec. By default both dimensions get the width
 * spec, so a 300px-wide slot gives a 300x300 image. After setHorizontalScrolling(true), both get
 * the height spec instead.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class SquareImageView : AppCompatImageView{
    /**
     * Chooses the spec that drives the square: false uses the width spec, true uses the height
     * spec.
     */
    private var horizontalScrolling = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        if (horizontalScrolling) widthMeasureSpec = heightMeasureSpec
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    fun setHorizontalScrolling(horizontalScrolling: Boolean) {
        this.horizontalScrolling = horizontalScrolling
    }
}
