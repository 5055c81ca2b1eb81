package com.lxj.a

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

object f {

    /**
     * Make the holder span full row when fill StaggeredGridLayout
     *
     * @param holder RecyclerView.ViewHolder
     */
    @JvmStatic
    fun a(holder: RecyclerView.ViewHolder) {
        val layoutParams = holder.itemView.layoutParams
        if (layoutParams != null && layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            layoutParams.a()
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
    fun a(
        recyclerView: RecyclerView,
        spanSize: (GridLayoutManager, GridLayoutManager.SpanSizeLookup, Int) -> Int
    ) {
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            val gridLayoutManager = layoutManager
            val spanSizeLookup = gridLayoutManager.c()
            gridLayoutManager.a(object : GridLayoutManager.SpanSizeLookup() {
                override fun a(position: Int): Int {
                    return spanSize(gridLayoutManager, spanSizeLookup, position)
                }
            })
            gridLayoutManager.a(gridLayoutManager.d())
        }
    }
}
