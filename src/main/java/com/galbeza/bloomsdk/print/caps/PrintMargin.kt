/*
 * Computes page margins and printable rectangles in pixels for two margin modes. getMargin scales
 * each axis's dpi by a multiplier chosen by engine type and, for inkjet, by whether the media is
 * CDLABEL. getPrintableArea uses that margin as left and top and subtracts it from the media's
 * pixel size to get right and bottom. Borderless multipliers are negative, so its rectangle
 * reaches past the page edges.
 */
package com.galbeza.bloomsdk.print.caps

import android.graphics.Rect
import kotlin.math.roundToInt

enum class PrintMargin {
    BORDERLESS {
        override fun getMargin(mediaSize: PrintMediaSize, engineType: PrintEngineType, resolution: PrintResolution): Pair<Int, Int> {
            val multiplier = when(engineType) {
                // Example: a 600 dpi inkjet on non-CD media gives -0.1 × 600 = -60 pixels; CDLABEL
                // gets zero.
                PrintEngineType.INKJET -> if (mediaSize == PrintMediaSize.CDLABEL) 0.0 else -0.1
                PrintEngineType.LASER -> -0.15
                else -> -0.1
            }
            return ((resolution.dpiX * multiplier).roundToInt() to (resolution.dpiY * multiplier).roundToInt())
        }

        override fun getPrintableArea(mediaSize: PrintMediaSize, engineType: PrintEngineType, resolution: PrintResolution): Rect {
            // printable area is slightly larger than actual size in borderless
            val margin: Pair<Int, Int> = getMargin(mediaSize, engineType, resolution)
            val baseRect = Rect(0,0, 0, 0)
            baseRect.left = margin.first
            baseRect.top = margin.second

            val pSize = mediaSize.getSizeInPixel(resolution.dpiX, resolution.dpiY)
            // Right and bottom are coordinates, so a page width W with margin -60 gives left -60
            // and right W + 60, 120 pixels wider than the page.
            baseRect.right = pSize.first - baseRect.left
            baseRect.bottom = pSize.second - baseRect.top

            return baseRect
        }
    },
    NORMAL {
        override fun getMargin(mediaSize: PrintMediaSize, engineType: PrintEngineType, resolution: PrintResolution): Pair<Int, Int> {
            val multiplier = when(engineType) {
                PrintEngineType.INKJET -> if (mediaSize == PrintMediaSize.CDLABEL) 0.0 else 0.11811
                PrintEngineType.LASER -> 0.16811
                else -> 0.1
            }
            // Example: a 600 dpi laser gives 600 × 0.16811 = 100.866, rounded to 101 pixels.
            return ((resolution.dpiX.toDouble() * multiplier).roundToInt() to (resolution.dpiY.toDouble() * multiplier).roundToInt())
        }

        override fun getPrintableArea(mediaSize: PrintMediaSize, engineType: PrintEngineType, resolution: PrintResolution): Rect {
            val margin: Pair<Int, Int> = getMargin(mediaSize, engineType, resolution)
            val baseRect = Rect(0,0, 0, 0)

            baseRect.left = margin.first
            baseRect.top  = margin.second

            val pSize = mediaSize.getSizeInPixel(resolution.dpiX, resolution.dpiY)
            // Subtracting the margin from the far edge applies it on both sides, so the printable
            // width is the page width minus twice the margin.
            baseRect.right = pSize.first - baseRect.left
            baseRect.bottom = pSize.second - baseRect.top

            return baseRect
        }
    };

    abstract fun getMargin(mediaSize: PrintMediaSize, engineType: PrintEngineType, resolution: PrintResolution): Pair<Int, Int>
    abstract fun getPrintableArea(mediaSize: PrintMediaSize, engineType: PrintEngineType, resolution: PrintResolution): Rect
}
