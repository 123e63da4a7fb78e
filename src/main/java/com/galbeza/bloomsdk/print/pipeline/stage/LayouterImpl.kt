package com.galbeza.bloomsdk.print.pipeline.stage

import android.graphics.Matrix
import kotlin.math.roundToInt

/**
 * Rounds only the translation to whole pixels, e.g. 12.5 becomes 13, leaving scale, skew and
 * perspective untouched.
 */
fun Matrix.roundTranslation(): Matrix {
    val values = FloatArray(9)
    getValues(values)
    setValues(floatArrayOf(
        values[Matrix.MSCALE_X], values[Matrix.MSKEW_X], values[Matrix.MTRANS_X].roundToInt().toFloat(),
        values[Matrix.MSKEW_Y], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_Y].roundToInt().toFloat(),
        values[Matrix.MPERSP_0], values[Matrix.MPERSP_1], values[Matrix.MPERSP_2]
    ))
    // Modifies this matrix in place and returns it for chaining.
    return this
}
