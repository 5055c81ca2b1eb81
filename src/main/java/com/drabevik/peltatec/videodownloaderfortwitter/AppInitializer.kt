package com.drabevik.peltatec.videodownloaderfortwitter

/**
 * Start-up step of the main screen. The first commit leaves no trace of its work, and the parts
 * the app needs at start (database, download service, billing, ads) are started by MainApplication.
 */
class AppInitializer private constructor() {
    fun initialize() {
    }

    companion object {
        private val instance = AppInitializer()

        fun getInstance() = instance
    }
}
