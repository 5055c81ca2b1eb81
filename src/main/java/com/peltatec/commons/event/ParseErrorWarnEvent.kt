package com.peltatec.commons.event

/**
 * Carries one fixed warning text as an immutable event value.
 */
data class ParseErrorWarnEvent(val info: String)
