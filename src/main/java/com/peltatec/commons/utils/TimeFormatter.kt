/*
 * Formats epoch milliseconds in the default time zone as a stamp that sorts by time; each call
 * builds its own formatter.
 */
package com.peltatec.commons.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeFormatter {
    /**
     * A time as a file-name stamp, to the millisecond, e.g. 20240131_235959_123.
     */
    fun format(millis: Long): String = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date(millis))
}
