/*
 * Replaces one static method of the GIF library's info handle, so under Robolectric its saved
 * state is null and the native library is never reached for it.
 */
package com.drabevik.peltatec.videodownloaderfortwitter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Tests only: with no native gif library (see ShadowGifLibraryLoader) a GIF view's handle holds no GIF, so it has no
 * playback state to save when its screen is destroyed.
 */
@Implements(className = "pl.droidsonroids.gif.GifInfoHandle")
public class ShadowGifInfoHandle {
    @Implementation
    protected static long[] getSavedState(long gifInfoPtr) {
        return null;
    }
}
