/*
 * Carries one error text, which defaults to empty and can be reassigned.
 */
package com.peltatec.commons.event

data class ErrorInfoEvent(var info: String = "")
