/*
 * Three constants without fields; COMPRESSOR_UNDEFINED comes first, at ordinal 0.
 */
package com.galbeza.bloomsdk.print.pdl

enum class CompressorState {
    COMPRESSOR_UNDEFINED,
    COMPRESSOR_OPEN,
    COMPRESSOR_CLOSE
}
