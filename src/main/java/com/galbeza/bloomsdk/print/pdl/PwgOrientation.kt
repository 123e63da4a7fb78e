/*
 * The ids 0 to 3 follow declaration order, so each id equals its ordinal.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgOrientation(val id: Int) {
    PORTRAIT(0),
    LANDSCAPE(1),
    REVERSE_PORTRAIT(2),
    REVERSE_LANDSCAPE(3)
}
