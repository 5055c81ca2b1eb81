/*
 * Decrypts a media file to a copy under the cache's strongbox folder through CryptoHelper.decrypt,
 * and later deletes copies only from that folder.
 */
package com.peltatec.commons.utils

import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.peltatec.commons.bean.MediaFile
import java.io.File
import java.io.IOException

/**
 * Shows strongbox media: a media file is decrypted to a temporary file in the app's cache for
 * viewing, and that copy is deleted when the page goes.
 */
class EncryptedMediaHelper private constructor() {
    /**
     * Computed on every access from the application's cache directory, so clearDecryptedFile
     * compares with the same path that decryptMedia used.
     */
    private val dir: File get() = File(MainApplication.getInstance()!!.cacheDir, "strongbox")

    /**
     * Hands the path of the decrypted copy to callback, on the main thread.
     */
    fun decryptMedia(media: MediaFile, callback: (String) -> Unit) {
        MainThreadRunner.runInBackground {
            try {
                val source = File(media.path!!)
                dir.mkdirs()
                // The copy keeps the source's name, so decrypting the same file again overwrites
                // the earlier copy.
                val copy = File(dir, source.name)
                source.inputStream().use { input -> copy.outputStream().use { CryptoHelper.instance.decrypt(input, it) } }
                MainThreadRunner.runOnMain { callback(copy.path) }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Deletes a decrypted copy; a path outside the copies (the encrypted file itself) is left alone.
     */
    fun clearDecryptedFile(media: MediaFile, path: String) {
        val file = File(path)
        if (file.parentFile == dir) {
            file.delete()
        }
    }

    companion object {
        private val instance = EncryptedMediaHelper()

        @JvmStatic
        fun getInstance(): EncryptedMediaHelper? = instance
    }
}
