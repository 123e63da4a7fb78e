/*
 * Two constants, NORMAL and SLOW_DRY; both names also appear in PrintColorMode.
 */
package com.galbeza.bloomsdk.print.caps

enum class LabelPrintQuality {
    NORMAL,
    SLOW_DRY
}
