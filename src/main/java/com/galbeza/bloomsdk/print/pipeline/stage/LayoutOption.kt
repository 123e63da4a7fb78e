/*
 * Carries the pixel rectangles and settings that one layout pass needs; LayouterImpl builds it and
 * reads it when drawing and saving.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.graphics.Bitmap
import android.graphics.Rect
import com.galbeza.bloomsdk.print.PrintScalingType
import com.galbeza.bloomsdk.print.caps.PrintLayout

/**
 * The defaults give 32-bit ARGB bitmaps saved as PNG at quality 100. outputArea sizes the page
 * bitmap, and printableArea is its clip.
 */
data class LayoutOption(
    val outputArea: Rect,
    val printableArea: Rect,
    val layout: PrintLayout,
    val scalingType: PrintScalingType,
    val config: Bitmap.Config = Bitmap.Config.ARGB_8888,
    val compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.PNG,
    val quality: Int = 100
)
