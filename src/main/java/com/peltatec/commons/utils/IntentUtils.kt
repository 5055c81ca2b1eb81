/*
 * Builds ACTION_SEND intents and opens them through the system chooser.
 */
package com.peltatec.commons.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import java.io.File

/**
 * Sharing through the system share sheet.
 */
object IntentUtils {
    fun shareText(context: Context, text: String?) {
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
        // NEW_TASK lets a non-activity context start the chooser.
        context.startActivity(Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /**
     * Shares a local file through the app's FileProvider (authority as the manifest declares it).
     */
    fun shareFile(activity: Activity, path: String, authority: String) {
        val file = File(path)
        // Throws IllegalArgumentException when the file is outside the paths the provider is
        // configured for.
        val uri = FileProvider.getUriForFile(activity, authority, file)
        // The extension is lowercased before the lookup, so "CLIP.MP4" finds the mp4 type, and an
        // unknown extension falls back to any type.
        val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"
        val intent = Intent(Intent.ACTION_SEND).setType(type).putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
