/*
 * Holds text rendering settings on top of the shared rasterize options, and derives the pixel font
 * size and each page's footer.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.text

import android.graphics.Rect
import android.graphics.Typeface

import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter

import java.io.File

class TextRasterizeParameter(
        textFile: File,
        cacheDir: File,
        outputWidth: Int,
        outputHeight: Int,
        antialias: Boolean,
        var dpi: Int = 300,
        var footer: String? = "%s",
        var font: Typeface = Typeface.DEFAULT,
        var fontSize: Float = 10f,
        var padding: Rect = Rect(36, 36, 36 ,36)
) : RasterizeParameter(textFile, cacheDir, outputWidth, outputHeight, antialias) {

    fun getDimensionTextSize(): Float {
        // 10 points at 300 dpi gives 10 * 300 / 72, about 41.7.
        return fontSize * dpi / 72
    }

    fun createFooter(pageIndex: Int): String {
        var footerStr = ""
        if (footer != null) {
            // Page numbers start at 1, so index 0 prints as 1; a null footer gives an empty
            // string.
            footerStr = String.format(footer!!, pageIndex + 1)
        }
        return footerStr
    }
}
