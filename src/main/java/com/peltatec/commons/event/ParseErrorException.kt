/*
 * Wraps a caught Exception in a plain data value, which cannot itself be thrown.
 */
package com.peltatec.commons.event

data class ParseErrorException(val exception: Exception)
