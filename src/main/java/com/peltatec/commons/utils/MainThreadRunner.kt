/*
 * Shared thread pool and main-looper handler used by the helpers here, plus the download folder
 * and a pass-through decode.
 */
package com.peltatec.commons.utils

import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs work off the main thread (network, database, files) and posts results back to it.
 */
object MainThreadRunner {
    /**
     * A cached pool starts threads as needed and reuses idle ones, so background tasks never queue
     * behind each other.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    private val handler = Handler(Looper.getMainLooper())

    fun runInBackground(block: () -> Unit) {
        executor.execute(block)
    }

    fun runOnMain(block: () -> Unit) {
        handler.post(block)
    }

    fun mainHandler(): Handler = handler

    /**
     * The public folder downloads are saved in (the media scanner indexes it).
     */
    fun getDownloadDirectory(): File {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TWDownloader")
        // The result of mkdirs is ignored, and the directory is returned whether it could be made
        // or not.
        dir.mkdirs()
        return dir
    }

    /**
     * Hidden strings stay hidden: the value is given back as it is.
     */
    fun decode(value: String): String = value
}
