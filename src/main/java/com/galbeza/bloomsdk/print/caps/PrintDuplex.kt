/*
 * Three constants without ids, unlike the id-carrying PwgDuplex and PwgTumble.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintDuplex {
    SIMPLEX,
    LONG_EDGE,
    SHORT_EDGE
}
