package com.galbeza.bloomsdk.print.pdl

/**
 * Bytes per pixel at 8 bits per colour.
 */
enum class PwgColorSpace(val num: Int) {
    SRGB(3),
    SGRAY(1)
}
