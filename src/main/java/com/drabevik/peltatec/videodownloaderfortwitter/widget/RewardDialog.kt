/*
 * Builds a new ConfirmDialog on every show, with a negative button, and reports only a confirm to
 * the listener.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.widget

import android.content.Context
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.peltatec.dialog.ConfirmDialog

/**
 * Asks a free user who has used up the free downloads to watch a rewarded ad first.
 */
class RewardDialog(private val context: Context) {
    interface OnRewardListener {
        fun onWatchAd()
    }

    /**
     * Null until setOnRewardListener. It is read when confirm is tapped, so a listener set after
     * show but before the tap still gets called.
     */
    private var listener: OnRewardListener? = null

    fun setOnRewardListener(listener: OnRewardListener) {
        this.listener = listener
    }

    fun show() {
        val dialog = ConfirmDialog(context)
        dialog.setTitleText(R.string.tips)
        dialog.setMessage(R.string.watch_ad_to_download)
        dialog.showNegativeButton()
        dialog.setPositiveText(R.string.ok)
        dialog.setListener(object : ConfirmDialog.Listener {
            override fun onConfirm() {
                listener?.onWatchAd()
            }

            // A cancel triggers no callback.
            override fun onCancel() {
            }
        })
        dialog.show()
    }
}
