/*
 * Supply colors with integer codes. fromInt matches the code, fromString matches the name
 * case-insensitively under Locale.US, and both return UNKNOWN otherwise.
 */
package com.galbeza.bloomsdk.status

import java.util.Locale

enum class SuppliesColor(val rawValue: Int) {
    UNKNOWN(-1),
    BLACK(1),
    YELLOW(2),
    CYAN(3),
    MAGENTA(4);

    companion object {
        @JvmStatic
        fun fromInt(i: Int): SuppliesColor {
            return values().find { it.rawValue == i } ?: UNKNOWN
        }
        @JvmStatic
        fun fromString(value: String): SuppliesColor {
            return values().find { it.toString().lowercase(Locale.US) == value.lowercase(Locale.US) } ?: UNKNOWN
        }
    }
}
