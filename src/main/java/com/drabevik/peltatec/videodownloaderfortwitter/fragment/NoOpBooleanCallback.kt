/*
 * Boolean callback that ignores its argument, used wherever a row's toggle needs no action.
 */
package com.drabevik.peltatec.videodownloaderfortwitter.fragment

internal object NoOpBooleanCallback : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = Unit
}
