/*
 * Boolean callback that saves the given value as the hide-private-folder setting in
 * AppPreferences.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

import com.drabevik.scrapy.session.AppPreferences

internal object HidePrivateFolderCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        AppPreferences.setHidePrivateFolder(value)
    }
}
