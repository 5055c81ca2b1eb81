package com.peltatec.commons.event

/**
 * Wraps an Exception in a plain event value, which cannot itself be thrown.
 */
data class WithoutAccountRequestErrorEvent(val exception: Exception)
