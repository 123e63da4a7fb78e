/*
 * Maps integer engine codes to constants; fromValue returns UNDEFINED for an unmatched code
 * instead of throwing.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintEngineType(val value: Int) {
    UNKNOWN(2),
    LED(3),
    LASER(4),
    INKJET(12),
    THERMAL(17),
    WIDE(-2),
    UNDEFINED(-1);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): PrintEngineType {
            return PrintEngineType.values().find {it.value == value}?: UNDEFINED
        }
    }
}
