/*
 * Wraps one ConfirmDialog for the privacy notice and maps its confirm and cancel callbacks to
 * accept and decline.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.widget

import android.content.Context
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.peltatec.dialog.ConfirmDialog

/**
 * The first-run privacy notice: accept lets the app go on, decline closes it.
 */
class PrivacyDialog(context: Context) {
    interface Listener {
        fun onAccept()
        fun onDecline()
    }

    private val dialog = ConfirmDialog(context)

    fun setCancelable(cancelable: Boolean) {
        dialog.setCancelable(cancelable)
    }

    fun setListener(listener: Listener) {
        dialog.setListener(object : ConfirmDialog.Listener {
            override fun onConfirm() = listener.onAccept()
            override fun onCancel() = listener.onDecline()
        })
    }

    /**
     * Title, message and positive label are set again on every show, on the same dialog built with
     * this object.
     */
    fun show() {
        dialog.setTitleText(R.string.privacy_plicy)
        dialog.setMessage(R.string.privacy_tips)
        dialog.setPositiveText(R.string.privacy_accept)
        dialog.show()
    }
}
