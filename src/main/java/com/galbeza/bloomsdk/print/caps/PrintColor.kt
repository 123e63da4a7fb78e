/*
 * Two-constant enum without fields; COLOR has ordinal 0 and MONO has ordinal 1.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintColor {
    COLOR,
    MONO
}
