/*
 * getItemOffsets reserves a gap under each row except the last, and onDraw paints a rectangle into
 * that gap. Both must use the same height and the same last-row test, or the line and the gap
 * drift apart.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.adapter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.RecyclerView
import com.peltatec.commons.utils.DimensionUtils

/**
 * A 1 dp line of the given colour under each row but the last.
 */
class DividerDecoration(context: Context, @ColorInt color: Int) : RecyclerView.ItemDecoration() {
    /**
     * maxOf keeps at least one pixel if dpToPx gives 0.
     */
    private val height = maxOf(1, DimensionUtils.dpToPx(context, 1))
    private val paint = Paint().apply { this.color = color }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // itemCount - 1 is the last position. For example, with 5 items, rows 0 to 3 get the gap
        // and row 4 does not.
        if (parent.getChildAdapterPosition(view) < state.itemCount - 1) outRect.set(0, 0, 0, height)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) >= state.itemCount - 1) continue
            // The rectangle spans the child's width, from its bottom edge down by height, exactly
            // filling the reserved gap.
            c.drawRect(child.left.toFloat(), child.bottom.toFloat(), child.right.toFloat(), (child.bottom + height).toFloat(), paint)
        }
    }
}
