/*
 * LONG_EDGE has id 0 and SHORT_EDGE has id 1, so the ids equal the ordinals.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgTumble(val id: Int) {
    LONG_EDGE(0),
    SHORT_EDGE(1)
}
