/*
 * Adds a decimal rounding helper plus millimetre and custom-size extensions for PrintMediaSize.
 */
@file:JvmName("PrintMediaSizeKt")

package com.galbeza.bloomsdk.print.caps

import kotlin.math.pow
import kotlin.math.roundToInt

fun rounded(float: Float, digit: Int): Float
{
    // A negative digit count returns the input unchanged.
    if (digit < 0 ) return float

    val multiplier = 10.0.pow(digit.toDouble()).toInt().toFloat()

    // Scales, rounds half up, and scales back: rounded(20.456f, 2) gives 2046/100 = 20.46.
    return (float * multiplier).roundToInt() / multiplier
}

val PrintMediaSize.mWidth get() = PrintMediaSize.convertToMillimeter(width)
val PrintMediaSize.mHeight get() = PrintMediaSize.convertToMillimeter(height)

val PrintMediaSize.isCustomSize get() = name == "CUSTOM"
