/*
 * Encrypts or decrypts all files of a post on a background thread, then updates the media and post
 * rows and reports the result on the main thread. encrypt writes the IV before the ciphertext and
 * decrypt reads it back first, so both must keep that layout, and both use the one key from key().
 */
package com.peltatec.commons.utils

import android.content.Context
import android.util.Base64
import com.drabevik.peltatec.videodownloaderfortwitter.MainApplication
import com.peltatec.commons.db.AppDatabaseHelper
import java.io.DataInputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Moves a downloaded post into the strongbox and back. Each file of the post is encrypted in place
 * (AES/CBC, a random IV ahead of the data) with a key the app generates once and keeps in its own
 * preferences; the post and media rows are marked encrypted, or plain again.
 */
class CryptoHelper private constructor() {
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    /**
     * Encrypts the files of the post with this url. The result comes back on the main thread.
     */
    fun encryptFile(postUrl: String?, callback: (Boolean) -> Unit) = convert(postUrl, true, callback)

    fun decryptFile(postUrl: String?, callback: (Boolean) -> Unit) = convert(postUrl, false, callback)

    private fun convert(postUrl: String?, encrypt: Boolean, callback: (Boolean) -> Unit) {
        MainThreadRunner.runInBackground {
            val ok = try {
                val db = AppDatabaseHelper.getInstance().getDB()
                // A null url throws here and ends up as a false result through the catch below.
                val mediaList = db.mediaDao().getMediaListByURL(postUrl!!)
                for (media in mediaList) {
                    // Files already in the wanted state, and rows without a path, are not
                    // rewritten, yet their row is still marked.
                    if (media.isEncrypted != encrypt && !media.path.isNullOrEmpty()) {
                        val file = File(media.path!!)
                        // Output goes to a sibling .tmp file and replaces the original only after
                        // both streams close, so a failed copy leaves the original file as it was.
                        val tmp = File(file.path + ".tmp")
                        file.inputStream().use { input ->
                            tmp.outputStream().use { output -> if (encrypt) encrypt(input, output) else decrypt(input, output) }
                        }
                        if (!tmp.renameTo(file)) throw IOException("cannot replace ${file.path}")
                    }
                    media.encryptStatus = if (encrypt) 1 else 0
                    db.mediaDao().update(media)
                }
                for (post in db.postDao().getPostByurl(postUrl)) {
                    post.isEncrypted = encrypt
                    db.postDao().update(post)
                }
                // True only when the post had media rows, so a url with none reports false even
                // though nothing failed.
                mediaList.isNotEmpty()
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
            MainThreadRunner.runOnMain { callback(ok) }
        }
    }

    fun encrypt(input: InputStream, output: OutputStream) {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key())
        // Cipher.init picked a random 16-byte IV, which is written ahead of the data. A 100-byte
        // file becomes 16 + 112 bytes, because PKCS5 padding rounds up to the next multiple of 16.
        output.write(cipher.iv)
        CipherOutputStream(output, cipher).use { input.copyTo(it) }
    }

    fun decrypt(input: InputStream, output: OutputStream) {
        val iv = ByteArray(16)
        // A file shorter than 16 bytes throws EOFException here.
        DataInputStream(input).readFully(iv)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key(), IvParameterSpec(iv))
        CipherInputStream(input, cipher).use { it.copyTo(output) }
    }

    /**
     * Synchronized so two threads starting together don't each generate and store a different key.
     */
    @Synchronized
    private fun key(): SecretKey {
        val prefs = (context ?: MainApplication.getInstance()!!).getSharedPreferences("strongbox", Context.MODE_PRIVATE)
        var stored = prefs.getString("key", null)
        if (stored == null) {
            val generator = KeyGenerator.getInstance("AES")
            generator.init(256)
            stored = Base64.encodeToString(generator.generateKey().encoded, Base64.NO_WRAP)
            // commit writes synchronously, so the key is stored before any file is encrypted with
            // it.
            prefs.edit().putString("key", stored).commit()
        }
        return SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES")
    }

    companion object {
        private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"

        val instance = CryptoHelper()
    }
}
