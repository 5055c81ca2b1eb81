/*
 * Confirm-dialog listener that logs a share_audio analytics event and shares the file at path when
 * the user confirms; cancelling does nothing.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.repository

import android.app.Activity

import com.peltatec.commons.utils.IntentUtils
import com.peltatec.dialog.ConfirmDialog
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper

class ShareAudioListener(
    private val activity: Activity,
    private val path: String
) : ConfirmDialog.Listener {
    override fun onCancel() {
    }

    override fun onConfirm() {
        AnalyticsHelper.logEvent("share_audio", "")
        // The analytics event is logged first, so it is recorded even if sharing throws.
        IntentUtils.shareFile(activity, path, "com.drabevik.peltatec.twitter.videodownloaderfortwitter")
    }
}
