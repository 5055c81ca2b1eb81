/*
 * Relays connectivity changes to the default EventBus: each network that becomes available posts
 * NetworkChangeEvent(true), and each one lost posts false. The class is open so subclasses can add
 * handling.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.network

import android.net.ConnectivityManager
import android.net.Network
import com.drabevik.peltatec.videodownloaderfortwitter.events.NetworkChangeEvent
import org.greenrobot.eventbus.EventBus

open class NetworkStateCallback : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        EventBus.getDefault().post(NetworkChangeEvent(true))
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        EventBus.getDefault().post(NetworkChangeEvent(false))
    }
}
