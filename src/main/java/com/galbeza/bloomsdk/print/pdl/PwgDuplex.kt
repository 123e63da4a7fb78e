/*
 * Each id equals its constant's ordinal: SINGLE_SIDE is 0 and DOUBLE_SIDE is 1.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgDuplex(val id: Int) {
    SINGLE_SIDE(0),
    DOUBLE_SIDE(1)
}
