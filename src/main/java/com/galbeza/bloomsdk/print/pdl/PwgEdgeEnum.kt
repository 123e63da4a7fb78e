/*
 * Each id equals its ordinal: SHORT_EDGE_FIRST is 0 and LONG_EDGE_FIRST is 1.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgEdgeEnum(val id: Int) {
    SHORT_EDGE_FIRST(0),
    LONG_EDGE_FIRST(1)
}
