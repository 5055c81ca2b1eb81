/*
 * Runs as a started service that cannot be bound. Below Android 10 it listens for clipboard
 * changes from onCreate until onDestroy. onStartCommand keeps the default start behaviour of
 * Service.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.service

import android.app.Service
import android.content.ClipboardManager
import android.content.Intent
import android.os.Build
import android.os.IBinder

class BackgroundService : Service() {
    private val clipListener = ClipboardManager.OnPrimaryClipChangedListener { onClipboardChanged() }

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // From Android 10 the clipboard is readable only by the foreground app or the default
        // input method, and the listener is registered only below that version.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.addPrimaryClipChangedListener(clipListener)
        }
    }

    override fun onDestroy() {
        (getSystemService(CLIPBOARD_SERVICE) as ClipboardManager).removePrimaryClipChangedListener(clipListener)
        super.onDestroy()
    }

    // Clipboard changes are currently ignored
    private fun onClipboardChanged() {
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return super.onStartCommand(intent, flags, startId)

    }
}
