/*
 * Runs a callback once on a view's next global layout pass, through a listener that removes itself
 * before calling back.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.layout

import android.view.View
import android.view.ViewTreeObserver

inline fun View.runOnLayout(crossinline callback: () -> Unit) {
  viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
      viewTreeObserver.removeOnGlobalLayoutListener(this)
      callback()
    }
  })
}
