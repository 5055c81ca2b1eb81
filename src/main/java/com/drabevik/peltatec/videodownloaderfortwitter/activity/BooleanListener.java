/*
 * Callback interface that delivers a single boolean value on change.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.activity;

public interface BooleanListener {
    void onChanged(boolean value);
}
