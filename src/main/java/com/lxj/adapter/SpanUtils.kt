/*
 * Helpers that set how RecyclerView items span columns: one for staggered grids through the item's
 * layout params, and one for GridLayoutManager through its span size lookup.
 */
package com.lxj.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object SpanUtils {

    /**
     * Make the holder span full row when fill StaggeredGridLayout
     *
     * @param holder RecyclerView.ViewHolder
     */
    @JvmStatic
    fun setFullSpan(holder: RecyclerView.ViewHolder) {
        val layoutParams = holder.itemView.layoutParams
        // Other layout params, such as those of a linear or plain grid layout, are left untouched.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.isFullSpan = true
        }
    }

    /**
     * Wrap the span size lookup of a GridLayoutManager so that the given function decides
     * the span size of each position.
     *
     * @param recyclerView RecyclerView using a GridLayoutManager
     * @param spanSize receives the layout manager, its previous lookup and the position
     */
    @JvmStatic
    fun wrapSpanSizeLookup(
        recyclerView: RecyclerView,
        spanSize: (GridLayoutManager, GridLayoutManager.SpanSizeLookup, Int) -> Int
    ) {
        val layoutManager = recyclerView.layoutManager
        // Nothing happens unless the layout manager is already a GridLayoutManager, so call this
        // after setting it.
        if (layoutManager is GridLayoutManager) {
            // The old lookup is captured before it is replaced, so the function can fall back to
            // it, for example by returning its span for ordinary positions.
            val spanSizeLookup = layoutManager.spanSizeLookup
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return spanSize(layoutManager, spanSizeLookup, position)
                }
            }
            layoutManager.spanCount = layoutManager.spanCount
        }
    }
}
