package com.peltatec.commons.utils

/**
 * Start-up step of the commons layer, called by the main screen. The first commit leaves no trace
 * of its work: the commons parts start on first use.
 */
class AppHelper private constructor() {
    fun init() {
    }

    companion object {
        private val instance: AppHelper? = AppHelper()

        fun getInstance(): AppHelper? = instance
    }
}
