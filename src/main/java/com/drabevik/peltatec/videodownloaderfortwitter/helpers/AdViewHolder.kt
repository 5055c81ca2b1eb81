/*
 * Plain RecyclerView holder for an ad item view, with no binding logic.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class AdViewHolder(view: View) : RecyclerView.ViewHolder(view)
