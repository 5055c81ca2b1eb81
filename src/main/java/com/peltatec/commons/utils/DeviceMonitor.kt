/*
 * Registers a receiver as soon as it is constructed and maps the reason extra of the
 * close-system-dialogs broadcast to the two callback methods, ignoring any other reason.
 */
package com.peltatec.commons.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Tells a strongbox screen when the user leaves the app by Home or Recents (the system's
 * close-system-dialogs broadcast and its reason), so the screen can close.
 */
class DeviceMonitor(private val context: Context, private val callback: EncryptionCallback) {
    interface EncryptionCallback {
        fun onHomeClick()
        fun onRecentClick()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getStringExtra("reason")) {
                "homekey" -> callback.onHomeClick()
                "recentapps" -> callback.onRecentClick()
            }
        }
    }

    init {
        context.registerReceiver(receiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
    }

    fun unregister() {
        // Must be called once when the screen ends, or the receiver stays registered with the
        // context. A second call throws IllegalArgumentException.
        context.unregisterReceiver(receiver)
    }
}
