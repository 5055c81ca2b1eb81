/*
 * Holds one shared instance, created eagerly behind a private constructor, and reached only
 * through getInstance. initialize has an empty body, so calling it any number of times does
 * nothing.
 */
package com.drabevik.peltatec.videodownloaderfortwitter

/**
 * Start-up hook of the main screen, called from MainActivity.onCreate. It has nothing to start:
 * the parts the app needs at start (database, download service, billing, ads) are started by
 * MainApplication.
 */
class AppInitializer private constructor() {
    fun initialize() {
    }

    companion object {
        private val instance = AppInitializer()

        fun getInstance() = instance
    }
}
