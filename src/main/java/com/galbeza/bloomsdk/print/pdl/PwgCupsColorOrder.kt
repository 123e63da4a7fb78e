/*
 * Enum with the single constant CHUNKY, whose id is 0.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgCupsColorOrder(val id: Int) {
    CHUNKY(0)
}
