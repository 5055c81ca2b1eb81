/*
 * A Robolectric shadow that makes the GIF library's native load an empty call, so GIF classes that
 * call loadLibrary go on without a native library.
 */
package com.drabevik.peltatec.videodownloaderfortwitter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: android-gif-drawable's native library is built for Android devices and can't load on
 * the test JVM, so loading it does nothing here. Photo pages then inflate their GIF view as in the
 * app; no GIF is decoded in tests.
 */
@Implements(className = "pl.droidsonroids.gif.LibraryLoader")
public class ShadowGifLibraryLoader {
    @Implementation
    protected static void loadLibrary() {
    }
}
