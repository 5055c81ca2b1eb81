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

    private var listener: OnRewardListener? = null

    fun setOnRewardListener(listener: OnRewardListener) {
        this.listener = listener
    }

    fun show() {
        val d = ConfirmDialog(context)
        d.setTitleText(R.string.tips)
        d.setMessage(R.string.watch_ad_to_download)
        d.showNegativeButton()
        d.setPositiveText(R.string.ok)
        d.setListener(object : ConfirmDialog.Listener {
            override fun onConfirm() {
                listener?.onWatchAd()
            }

            override fun onCancel() {
            }
        })
        d.show()
    }
}
