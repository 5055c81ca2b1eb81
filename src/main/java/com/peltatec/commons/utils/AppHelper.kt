/*
 * Exposes one AppHelper built when the companion loads, and getInstance never returns null despite
 * its nullable type.
 */
package com.peltatec.commons.utils

/**
 * Start-up hook of the commons layer, called by the main screen. It has nothing to start: the
 * commons parts start on first use.
 */
class AppHelper private constructor() {
    fun init() {
    }

    companion object {
        private val instance: AppHelper? = AppHelper()

        fun getInstance(): AppHelper? = instance
    }
}
