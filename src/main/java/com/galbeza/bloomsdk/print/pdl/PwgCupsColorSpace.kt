/*
 * The ids 18 and 19 are fixed values, not the ordinals 0 and 1.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgCupsColorSpace(val id: Int) {
    SGRAY(18),
    SRGB(19)
}
