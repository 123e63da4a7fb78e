/*
 * A RasterizeException fixed to valueNotYet that also carries a waitTimeSec field.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

class RasterizeNotYetException(
    type: Int,
    val waitTimeSec: Int,
    msg: String = "RasterizeNotYetException",
) : RasterizeException(type, RasterizeException.valueNotYet, msg)
