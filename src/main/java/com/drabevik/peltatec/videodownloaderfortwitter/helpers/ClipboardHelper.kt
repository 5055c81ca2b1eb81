/*
 * Reads the text of the first item on the system clipboard. It gives an empty string when there is
 * no clip, when the text is empty, or when reading throws. Each read queries the clipboard anew.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication

object ClipboardHelper {
    /**
     * 从剪粘版获取文本
     */
    val clipboardText: String
        get() {
            val clipboard = MainApplication.getInstance()!!.applicationContext
                .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Any exception is printed and treated like an empty clipboard.
            try {
                if (clipboard.hasPrimaryClip() && clipboard.primaryClip != null && clipboard.primaryClip!!
                        .itemCount > 0
                ) { // 检查剪贴板中是否有数据
                    val clipData = clipboard.primaryClip
                    val item = clipData!!.getItemAt(0) // 获取剪贴板中的第一个数据项
                    val text = item.text.toString() // 获取文本数据
                    if (!TextUtils.isEmpty(text)) {
                        return text
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return ""
        }
}
