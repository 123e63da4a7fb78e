/*
 * Works out where one rendered image lands on a physical page: its rotation, its scale, the
 * integer rectangle it fills, and the crop rectangle of the printable area. request forwards to
 * makeDefaultLayoutParameter. That method first finds offsets inside the printable area for the
 * chosen scaling mode, then shifts them by the margin into page coordinates. The two compatible
 * modes pick a concrete mode and call back into the same method once. The listener is held only
 * through a weak reference.
 */
package com.galbeza.bloomsdk.print.caps

import android.graphics.Rect
import android.util.Size

import com.galbeza.bloomsdk.print.PrintScalingType

import java.lang.ref.WeakReference

import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

internal class DefaultLayoutParameterProviderImpl : LayoutParameterProvider {

    /**
     * Weak reference, so the provider does not keep a listener alive; the getter returns null once
     * the listener has been collected.
     */
    private var _layoutParameterListener: WeakReference<LayoutParameterListener>? = null
    override var layoutParameterListener: LayoutParameterListener?
        get() =  _layoutParameterListener?.get()
        set(value) {
            // Assigning null leaves the current reference in place rather than clearing it.
            if (value == null) {
                return
            }
            _layoutParameterListener = WeakReference(value)
        }

    override fun request(
        extra: Int,
        pageIndex: Int,
        nupIndex: Int,
        imageSize: Size,
        physicalSize: Size,
        printableSize: Size,
        margin: Size,
        scaling: PrintScalingType,
        layout: PrintLayout
    ): LayoutParameter {
        return makeDefaultLayoutParameter(pageIndex, nupIndex,imageSize,physicalSize,printableSize,margin,scaling,layout)
    }

    private fun makeDefaultLayoutParameter(
        pageIndex: Int,
        nupIndex: Int,
        imageSize: Size,
        physicalSize: Size,
        printableSize: Size,
        margin: Size,
        scaling: PrintScalingType,
        layout: PrintLayout
    ): LayoutParameter {

        // left and top start relative to the printable area's top-left corner; the margin is added
        // after the when block.
        var left = 0f
        var top = 0f
        var scale = 1f
        var rotate = 0f
        when (scaling) {
            PrintScalingType.NO_SCALING -> {
                // Integer division centres the unscaled image: printable width 2400 and image
                // width 2000 give left 200, while an image 2600 wide gives -100.
                left = ((printableSize.width - imageSize.width) / 2).toFloat()
                top = ((printableSize.height - imageSize.height) / 2).toFloat()
                scale = 1f
                // Images wider than tall get 270 degrees; square and portrait images stay at 0.
                rotate = if(imageSize.width <= imageSize.height) 0f else 270f
            }
            PrintScalingType.UNIFORM_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                val swap = imageSize.width > imageSize.height
                val size = if(swap) Size(imageSize.height,imageSize.width) else imageSize
                // Scale comes from the portrait-ordered dimensions, so a landscape image is fitted
                // as if already turned: a 2000x1000 image in a 1000x1500 area uses 1000x2000 and
                // gets min(1.0, 0.75) = 0.75.
                scale = minOf(
                    printableSize.width / size.width.toFloat(),
                    printableSize.height / size.height.toFloat()
                )
                // The centring offsets use the unswapped image size multiplied by the scale.
                left = (printableSize.width - (imageSize.width * scale)) / 2
                top = (printableSize.height - (imageSize.height * scale)) / 2
                rotate = if(imageSize.width <= imageSize.height) 0f else 270f
            }
            PrintScalingType.UNIFORM_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                val swap = imageSize.width > imageSize.height
                val size = if(swap) Size(imageSize.height,imageSize.width) else imageSize
                // Fill takes the larger ratio, so the image covers the area and may spill over it:
                // a 1000x2000 image in 1000x1500 gets max(1.0, 0.75) = 1.0 and top = (1500 - 2000)
                // / 2 = -250.
                scale = maxOf(
                    printableSize.width / size.width.toFloat(),
                    printableSize.height / size.height.toFloat()
                )
                left = (printableSize.width - (imageSize.width * scale)) / 2
                top = (printableSize.height - (imageSize.height * scale)) / 2
                rotate = if(imageSize.width <= imageSize.height) 0f else 270f
            }
            // Image matching the physical size (±1px) is printed unscaled, otherwise it is fitted
            PrintScalingType.COMPATIBLE_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                // Both dimensions must be within one pixel of the physical page size: on a
                // 2480x3508 page, a 2479x3509 image qualifies and a 2477x3508 image does not.
                val fixedScaling = when {
                    physicalSize.width - 1 <= imageSize.width && physicalSize.width + 1 >= imageSize.width &&
                            physicalSize.height - 1 <= imageSize.height && physicalSize.height + 1 >= imageSize.height -> {
                        PrintScalingType.NO_SCALING
                    }
                    else -> {
                        PrintScalingType.UNIFORM_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE
                    }
                }
                // The recursive call always receives a concrete mode, so it ends after a single
                // extra level.
                return makeDefaultLayoutParameter(
                    pageIndex,
                    nupIndex,
                    imageSize,
                    physicalSize,
                    printableSize,
                    margin,
                    fixedScaling,
                    layout)
            }
            PrintScalingType.COMPATIBLE_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                // Same one-pixel test as the fit case, with fill as the fallback.
                val fixedScaling = when {
                    physicalSize.width - 1 <= imageSize.width && physicalSize.width + 1 >= imageSize.width &&
                            physicalSize.height - 1 <= imageSize.height && physicalSize.height + 1 >= imageSize.height -> {
                        PrintScalingType.NO_SCALING
                    }
                    else -> {
                        PrintScalingType.UNIFORM_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE
                    }
                }
                return makeDefaultLayoutParameter(
                    pageIndex,
                    nupIndex,
                    imageSize,
                    physicalSize,
                    printableSize,
                    margin,
                    fixedScaling,
                    layout)
            }
        }

        val parameter = LayoutParameter()

        parameter.pageIndex = pageIndex
        parameter.nupIndex = nupIndex
        parameter.size = physicalSize
        parameter.margin = margin
        // crop is the printable rectangle in physical-page coordinates and does not depend on the
        // image.
        parameter.crop = Rect().also {
            it.left = margin.width
            it.top = margin.height
            it.right = physicalSize.width - margin.width
            it.bottom = physicalSize.height - margin.height
        }
        parameter.degrees = rotate

        // Moves the offsets from printable-area coordinates to physical-page coordinates.
        left += margin.width
        top += margin.height
        var right = left + imageSize.width * scale
        var bottom = top + imageSize.height * scale
        parameter.bounds = Rect().also {
            // Rounding to three decimals first stops float noise from shifting an edge, so 12.0004
            // becomes 12.0 and ceils to 12 instead of 13. Ceiling the start and flooring the end
            // keep the integer bounds inside the scaled image.
            it.left = ceil(roundValue(left)).toInt()
            it.top = ceil(roundValue(top)).toInt()
            it.right = floor(roundValue(right)).toInt()
            it.bottom = floor(roundValue(bottom)).toInt()
        }

        return parameter
    }

    private fun roundValue(value:Float):Float {
        // Multiplies by 1000, rounds to the nearest integer and divides back, so 3.14159 becomes
        // 3.142.
        return (value * 1_000).roundToInt() / 1_000.toFloat()
    }
    
}
