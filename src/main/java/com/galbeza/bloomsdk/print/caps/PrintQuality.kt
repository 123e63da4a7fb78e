/*
 * Maps print quality levels to numeric ids; fromValue resolves an id back, and unknown ids give
 * UNDEFINED.
 */
package com.galbeza.bloomsdk.print.caps

import kotlin.jvm.JvmStatic

enum class PrintQuality private constructor(val id: Int) {
    FINE(2), NORMAL(1), ECO(3), UNDEFINED(-1);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): PrintQuality {
            return values().find { it.id == value } ?: UNDEFINED
        }
    }
}
