/*
 * Shows a bottom sheet of actions for one downloaded post and runs the chosen action against that
 * post. onCreate decides which encrypt or decrypt entry is visible and wires each entry to its
 * handler. The handlers close the sheet when they finish. Changes to the post are reported back
 * through MenuCallback.onAction with the id of the menu entry. A successful encryption is also
 * posted on the default EventBus.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.widget

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Toast
import com.peltatec.commons.utils.DimensionUtils
import com.peltatec.commons.utils.IntentUtils
import com.peltatec.commons.db.Item
import com.peltatec.commons.event.EncryptPostEvent
import com.peltatec.commons.utils.CryptoHelper
import com.peltatec.commons.utils.TextExtractor
import com.lxj.xpopup.core.BottomPopupView
import com.lxj.xpopup.util.XPopupUtils
import com.drabevik.peltatec.videodownloaderfortwitter.R
import com.drabevik.peltatec.videodownloaderfortwitter.helpers.AnalyticsHelper
import org.greenrobot.eventbus.EventBus

class BottomMenuView(
    val activity: Activity,
    val post: Item,
    val callback: MenuCallback
) : BottomPopupView(activity), View.OnClickListener {
    /**
     * Receives the post together with the R.id of the menu entry that changed it, for example
     * R.id.menu_encrypt after a successful encryption.
     */
    interface MenuCallback {
        fun onAction(item: Item, menuId: Int)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.bottom_menu
    }

    /**
     * Lets the sheet grow up to the app's full height as reported by XPopupUtils.
     */
    override fun getMaxHeight(): Int {
        return XPopupUtils.getAppHeight(context)
    }

    override fun onCreate() {
        super.onCreate()

        // Only posts with status 1 offer an encryption action, and then only one of the two:
        // encrypt for a plain file, decrypt for an encrypted one. Any other status hides both.
        if (post.status == 1) {
            findViewById<View>(R.id.menu_encrypt).visibility = if (!post.isEncrypted) View.VISIBLE else View.GONE
            findViewById<View>(R.id.menu_decrypt).visibility = if ( post.isEncrypted) View.VISIBLE else View.GONE
        } else {
            findViewById<View>(R.id.menu_encrypt).visibility = View.GONE
            findViewById<View>(R.id.menu_decrypt).visibility = View.GONE
        }

        // Listeners are attached even to hidden entries, because the status check above only
        // changes visibility.
        findViewById<View>(R.id.menu_encrypt).setOnClickListener { onEncryptClick(it) }
        findViewById<View>(R.id.menu_decrypt).setOnClickListener { onDecryptClick(it) }
        findViewById<View>(R.id.menu_delete).setOnClickListener { onDeleteClick(it) }
        findViewById<View>(R.id.menu_share).setOnClickListener { onShareClick(it) }
        findViewById<View>(R.id.menu_copy_hashtag).setOnClickListener { onCopyHashtagClick(it) }
        findViewById<View>(R.id.menu_copy_text).setOnClickListener { onCopyTextClick(it) }
        findViewById<View>(R.id.menu_download_again).setOnClickListener { ignoreClick(it) }
    }

    override fun onClick(v: View) {
    }

    private fun ignoreClick(view: View) {
    }

    private fun onEncryptClick(view: View) {
        // For an already encrypted post this returns before dismiss(), so the sheet stays open.
        if (post.isEncrypted) return
        // CryptoHelper is initialized with a context before each encryptFile call. The !! throws
        // if no instance exists.
        CryptoHelper.instance!!.initialize(context)
        CryptoHelper.instance!!.encryptFile(post.url) { ok ->
            if (ok) {
                AnalyticsHelper.logEvent("bottom_action", "encrypt_file")

                // The flag is set before the callback and the EncryptPostEvent, so both receive
                // the post already marked as encrypted.
                post.isEncrypted = ok
                callback.onAction(post, R.id.menu_encrypt)
                Toast.makeText(context, R.string.encrypt_file_ok,Toast.LENGTH_SHORT).show()
                EventBus.getDefault().post(EncryptPostEvent(post))
            } else {
                Toast.makeText(context, R.string.encrypt_file_failed,Toast.LENGTH_SHORT).show()
            }
        }
        // Reached only for unencrypted posts, whether encryption then succeeds or fails.
        dismiss()
    }

    private fun onDecryptClick(view: View) {
        // An unencrypted post skips decryption, but the sheet still closes.
        if (post.isEncrypted) {
            CryptoHelper.instance!!.initialize(context)
            CryptoHelper.instance!!.decryptFile(post.url) { ok ->
                if (ok) {
                    // Unlike encryption, a successful decryption posts no EventBus event; only the
                    // callback hears of it, with R.id.menu_decrypt.
                    post.isEncrypted = false
                    callback.onAction(post, R.id.menu_decrypt)
                    Toast.makeText(context, R.string.decrypt_file_ok,Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(context, R.string.decrypt_file_failed,Toast.LENGTH_SHORT).show()
                }
            }
        }
        dismiss()
    }

    private fun onDeleteClick(view: View) {
        // Deletion is handed to confirmDeletePost with the same callback. This sheet closes as
        // soon as that call returns.
        com.drabevik.peltatec.videodownloaderfortwitter.repository.confirmDeletePost(activity, post, callback)
        dismiss()
    }

    private fun onShareClick(view: View) {
        // Shares the post's url string through IntentUtils.shareText.
        IntentUtils.shareText(activity, post.url)
        dismiss()
    }

    private fun onCopyHashtagClick(view: View) {
        val tags = TextExtractor.extractHashtags(post.caption)
        // With no hashtags, nothing is copied and no toast is shown.
        if (tags.size > 0) {
            // Each tag is followed by one space, so tags "#a" and "#b" become "#a #b " with a
            // trailing space.
            val value = StringBuilder()
            for (text in tags) {
                value.append(text).append(" ")
            }
            copyText(value.toString())
            DimensionUtils.showToast(context, R.string.value_copied_to_clipboard)
        }
        dismiss()
    }

    private fun copyText(text: String?) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clip has no label. A null caption is passed through unchanged as the clip text.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    private fun onCopyTextClick(view: View) {
        // Unlike the hashtag copy, this always copies and shows the toast, even when the caption
        // is empty.
        copyText(post.caption)
        DimensionUtils.showToast(context, R.string.value_copied_to_clipboard)
        dismiss()
    }
}
