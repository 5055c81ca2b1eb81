/*
 * A BooleanListener whose onChanged ignores both true and false, so whoever passes it never sees
 * the result.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.helpers

import com.drabevik.peltatec.videodownloaderfortwitter.activity.BooleanListener

/**
 * For ad loads whose result nobody waits for: the value is dropped.
 */
class NoOpBooleanListener : BooleanListener {
    override fun onChanged(value: Boolean) {
    }
}
