/*
 * Mutable placement of one image on a page. The defaults describe an A4 sheet at 300x300
 * resolution with the NORMAL inkjet margin, and crop and bounds cover the area inside that margin.
 */
package com.galbeza.bloomsdk.print.caps

import android.graphics.Rect
import android.util.Size

class LayoutParameter(
    var pageIndex: Int = 0,
    var nupIndex: Int = 0,
    var size: Size = Size(
        PrintMediaSize.A4.getSizeInPixel(300, 300).first,
        PrintMediaSize.A4.getSizeInPixel(300, 300).second
    ),
    var margin: Size = Size(
        PrintMargin.NORMAL.getMargin(
            PrintMediaSize.A4,
            PrintEngineType.INKJET,
            PrintResolution(300, 300)
        ).first,
        PrintMargin.NORMAL.getMargin(
            PrintMediaSize.A4,
            PrintEngineType.INKJET,
            PrintResolution(300, 300)
        ).second
    ),
    var crop:Rect = Rect().also {
        /**
         * The default crop and bounds read the size and margin actually passed, so a custom size
         * given without a crop still gets a matching inset rectangle.
         */
        it.left = margin.width
        it.top = margin.height
        it.right = size.width - margin.width
        it.bottom = size.height - margin.height
    },
    var degrees:Float = 0f,
    var bounds: Rect = Rect().also {
        it.left = margin.width
        it.top = margin.height
        it.right = size.width - margin.width
        it.bottom = size.height - margin.height
    }
)
