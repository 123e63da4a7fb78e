/*
 * Places one, two, four or nine page images on a single printed sheet. The constructor chooses a
 * working sheet orientation from the layout and the requested orientation, then derives its margin
 * and drawable area. It divides that area into a grid of cells that are scaled copies of the whole
 * sheet. makeMatrix fits an image into its cell and, when the working sheet and the paper differ
 * in orientation, turns the result onto the paper; the two rect getters apply that same turn to
 * each cell's bounds. In FIRST_IMAGE_ORIENTATION mode a sheet's first image can flip the working
 * sheet, so later results follow the latest such call.
 */
package com.galbeza.bloomsdk.print.nup

import android.graphics.Matrix
import android.graphics.Rect
import android.util.Size
import com.galbeza.bloomsdk.print.PrintScalingType
import com.galbeza.bloomsdk.print.caps.PrintLayout
import kotlin.math.max
import kotlin.math.min

/**
 * offset is the margin on each side of the paper, given in the paper's own orientation; it is
 * counted twice per axis when the drawable area is derived. direction sets the order in which
 * cells are filled.
 */
internal class NupImageCreator(private val paperSize: Size, val offset: Size, private val layout: PrintLayout, direction: PrintLayoutDirection, private val orientation: PrintPageOrientation) {

    /**
     * Tolerance for the COMPATIBLE scaling types: an image within one pixel of the paper size on
     * each axis is printed without scaling.
     */
    private val deviationInPixel = 1
    private val landscapeRotationCwDegrees = 90.0f
    private val portraitRotationCwDegrees = 270.0f

    /**
     * Starts as the requested direction; fixNupArea may rewrite it for the two-up layout so that
     * it matches the grid shape.
     */
    private var fixedDirection = direction
    /**
     * Size of one cell including its own scaled margin; its printable part and that margin are
     * held in nupDrawableArea and nupOffset.
     */
    var nupPhysicalArea = Size(0, 0)
        private set
    var nupDrawableArea = Size(0, 0)
        private set
    var nupOffset = Size(0, 0)
    /**
     * The whole sheet in working orientation, which may be the paper turned a quarter;
     * fixedOrgOffset and fixedOrgDrawableArea share this orientation.
     */
    private var fixedOrgPhysicalArea: Size
    var fixedOrgOffset: Size
    private var fixedOrgDrawableArea: Size

    init {
        val larger = max(paperSize.width, paperSize.height)
        val smaller = min(paperSize.width, paperSize.height)
        // Two-up takes the shape opposite to the requested orientation, because each of two side
        // by side cells then has the requested shape; other layouts take it as requested.
        // FIRST_IMAGE_ORIENTATION starts as portrait and may be flipped later by
        // checkFirstImageOrientation.
        fixedOrgPhysicalArea = when (orientation) {
            PrintPageOrientation.PORTRAIT, PrintPageOrientation.FIRST_IMAGE_ORIENTATION -> {
                when (layout) {
                    PrintLayout.LAYOUT_2IN1 -> {
                        Size(larger, smaller)
                    }
                    else -> {
                        Size(smaller, larger)
                    }
                }
            }
            PrintPageOrientation.LANDSCAPE -> {
                when (layout) {
                    PrintLayout.LAYOUT_2IN1 -> {
                        Size(smaller, larger)
                    }
                    else -> {
                        Size(larger, smaller)
                    }
                }
            }
        }

        // Margins follow the sheet when it is turned: for paper 700x1000 with offset (30, 40), a
        // two-up portrait working sheet of 1000x700 gets offset (40, 30).
        fixedOrgOffset = if ((fixedOrgPhysicalArea.width > fixedOrgPhysicalArea.height) != (paperSize.width > paperSize.height)) {
            Size(offset.height, offset.width)
        } else {
            Size(offset.width, offset.height)
        }

        fixedOrgDrawableArea = Size(
            fixedOrgPhysicalArea.width - fixedOrgOffset.width * 2,
            fixedOrgPhysicalArea.height - fixedOrgOffset.height * 2
        )
        // Needs the three working areas set above, since the grid and cell sizes are derived from
        // them.
        fixNupArea()
    }

    /**
     * Builds the transform that draws an image of imageSize into the cell for index, in paper
     * coordinates. The steps run in this order: rotate the image to the cell shape, scale it, move
     * it to the cell's printable origin and center it, then rotate onto the paper. Indexes wrap
     * every pageCount, so index 5 in a four-up layout uses cell 1.
     */
    fun makeMatrix(imageSize: Size, index: Int, scalingType: PrintScalingType): Matrix {
        val pageIndex = index % this.layout.pageCount
        // Only the first cell of each sheet may change the working orientation, so the rest of
        // that sheet's images reuse it.
        if (pageIndex == 0) {
            checkFirstImageOrientation(imageSize)
        }

        var imageRealSize = Size(imageSize.width, imageSize.height)
        val matrix = Matrix()

        // A quarter turn gives the image the same shape as the cell; imageRealSize then holds the
        // swapped size used by the scaling below.
        if ((imageSize.width > imageSize.height) != (nupDrawableArea.width > nupDrawableArea.height)) {
            val rotate = if (imageSize.width > imageSize.height) portraitRotationCwDegrees else landscapeRotationCwDegrees
            imageRealSize = Size(imageSize.height, imageSize.width)
            matrix.postRotate(rotate)
            if (rotate == landscapeRotationCwDegrees) {
                // Turning 90 degrees clockwise leaves the image at x from minus its new width up
                // to 0, so this shift puts its top left back at the origin; the 270 degree case
                // does the same on y.
                matrix.postTranslate(imageRealSize.width.toFloat(), 0f)
            } else if (rotate == portraitRotationCwDegrees) {
                matrix.postTranslate(0f, imageRealSize.height.toFloat())
            }
        }

        val originAxis = convertIndexToPosition(pageIndex, layout, fixedDirection)

        when (scalingType) {
            PrintScalingType.NO_SCALING -> {
                matrix.postTranslate(
                    (originAxis.first * nupPhysicalArea.width + fixedOrgOffset.width).toFloat(),
                    (originAxis.second * nupPhysicalArea.height + fixedOrgOffset.height).toFloat()
                )
                // Centers the image at true size inside the printable cell. Integer division drops
                // a half pixel, and an image larger than the cell gets a negative shift so it
                // overhangs both sides equally.
                matrix.postTranslate(
                    ((nupDrawableArea.width - imageRealSize.width) / 2).toFloat(),
                    ((nupDrawableArea.height - imageRealSize.height) / 2).toFloat()
                )
            }
            PrintScalingType.UNIFORM_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                // The larger ratio covers the whole cell: a 1000x1000 image in a 427x600 cell
                // scales by 0.6 to 600x600 and shifts left by 86.5, so it runs past both sides.
                val ratio = max(
                    nupDrawableArea.width.toFloat() / imageRealSize.width,
                    nupDrawableArea.height.toFloat() / imageRealSize.height
                )
                matrix.postScale(ratio, ratio)
                matrix.postTranslate(
                    (originAxis.first * nupPhysicalArea.width + fixedOrgOffset.width).toFloat(),
                    (originAxis.second * nupPhysicalArea.height + fixedOrgOffset.height).toFloat()
                )
                matrix.postTranslate(
                    (nupDrawableArea.width - imageRealSize.width * ratio) / 2,
                    (nupDrawableArea.height - imageRealSize.height * ratio) / 2
                )
            }
            PrintScalingType.UNIFORM_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                // The smaller ratio keeps the whole image inside: the same 1000x1000 image in a
                // 427x600 cell scales by 0.427 to 427x427 and shifts down by 86.5.
                val ratio = min(
                    nupDrawableArea.width.toFloat() / imageRealSize.width,
                    nupDrawableArea.height.toFloat() / imageRealSize.height
                )
                matrix.postScale(ratio, ratio)
                matrix.postTranslate(
                    (originAxis.first * nupPhysicalArea.width + fixedOrgOffset.width).toFloat(),
                    (originAxis.second * nupPhysicalArea.height + fixedOrgOffset.height).toFloat()
                )
                matrix.postTranslate(
                    (nupDrawableArea.width - imageRealSize.width * ratio) / 2,
                    (nupDrawableArea.height - imageRealSize.height * ratio) / 2
                )
            }
            PrintScalingType.COMPATIBLE_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                // No scaling when the image matches the paper size within the deviation, otherwise uniform fill.
                var tmpImageSize = Size(imageSize.width, imageSize.height)
                if ((imageSize.width > imageSize.height) != (nupDrawableArea.width > nupDrawableArea.height)) {
                    tmpImageSize = Size(imageSize.height, imageSize.width)
                }

                // For paper 700x1000, any image from 699 to 701 wide and 999 to 1001 high matches,
                // after being turned to the cell's shape.
                if ((paperSize.width - deviationInPixel <= tmpImageSize.width) && (paperSize.width + deviationInPixel >= tmpImageSize.width) && (paperSize.height - deviationInPixel <= tmpImageSize.height) && (paperSize.height + deviationInPixel >= tmpImageSize.height)) {
                    // Both branches return the recursive result, which already includes the paper
                    // rotation at the end; that call also repeats the first image check for cell
                    // 0.
                    return makeMatrix(
                        imageSize,
                        index,
                        PrintScalingType.NO_SCALING
                    )
                } else {
                    return makeMatrix(
                        imageSize,
                        index,
                        PrintScalingType.UNIFORM_FILL_PRINTABLE_AREA_WITH_AUTO_ROTATE
                    )
                }
            }
            PrintScalingType.COMPATIBLE_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE -> {
                // No scaling when the image matches the paper size within the deviation, otherwise uniform fit.
                var tmpImageSize = Size(imageSize.width, imageSize.height)
                if ((imageSize.width > imageSize.height) != (nupDrawableArea.width > nupDrawableArea.height)) {
                    tmpImageSize = Size(imageSize.height, imageSize.width)
                }

                if ((paperSize.width - deviationInPixel <= tmpImageSize.width) && (paperSize.width + deviationInPixel >= tmpImageSize.width) && (paperSize.height - deviationInPixel <= tmpImageSize.height) && (paperSize.height + deviationInPixel >= tmpImageSize.height)) {
                    return makeMatrix(
                        imageSize,
                        index,
                        PrintScalingType.NO_SCALING
                    )
                } else {
                    return makeMatrix(
                        imageSize,
                        index,
                        PrintScalingType.UNIFORM_FIT_PRINTABLE_AREA_WITH_AUTO_ROTATE
                    )
                }
            }
        }

        // Rotate for paper
        if ((fixedOrgPhysicalArea.width > fixedOrgPhysicalArea.height) != (paperSize.width > paperSize.height)) {
            // Turns the working sheet onto the real paper. At 90 degrees clockwise, points land at
            // x from minus the working height up to 0, so shifting by fixedOrgPhysicalArea.height
            // brings them back; at 270 degrees, shifting by its width fixes y.
            val rotate = if (paperSize.width > paperSize.height) landscapeRotationCwDegrees else portraitRotationCwDegrees
            matrix.postRotate(rotate)

            if (rotate == landscapeRotationCwDegrees) {
                matrix.postTranslate(fixedOrgPhysicalArea.height.toFloat(), 0f)
            } else if (rotate == portraitRotationCwDegrees) {
                matrix.postTranslate(0f, fixedOrgPhysicalArea.width.toFloat())
            }
        }

        return matrix
    }

    /**
     * Returns each cell's outer bounds, margin included, in paper coordinates and in cell index
     * order. It reads the current cell sizes, so in FIRST_IMAGE_ORIENTATION mode the result
     * depends on the last makeMatrix call for a sheet's first image.
     */
    internal fun getNin1PhysicalRects(): MutableList<Rect> {
        val rects = mutableListOf<Rect>()
        val matrix = Matrix()

        for (pageIndex in 0 until layout.pageCount) {
            // Reset for each cell so the paper rotation is not applied twice.
            matrix.reset()
            val orgOrigin = convertIndexToPosition(pageIndex, layout, fixedDirection)
            // The cell's own margin is stepped back from the printable origin: in the
            // calculateNupArea example, cell 0 starts at 50 minus 23, which is 27, and spans 473
            // pixels.
            val left = orgOrigin.first * nupPhysicalArea.width + (fixedOrgOffset.width - nupOffset.width)
            val top = orgOrigin.second * nupPhysicalArea.height + (fixedOrgOffset.height - nupOffset.height)
            val pointArray = floatArrayOf(
                left.toFloat(),
                top.toFloat(),
                (left + nupPhysicalArea.width).toFloat(),
                (top + nupPhysicalArea.height).toFloat()
            )

            // Rotate for paper
            if ((fixedOrgPhysicalArea.width > fixedOrgPhysicalArea.height) != (paperSize.width > paperSize.height)) {
                val rotate = if (paperSize.width > paperSize.height) landscapeRotationCwDegrees else portraitRotationCwDegrees
                matrix.postRotate(rotate)

                if (rotate == landscapeRotationCwDegrees) {
                    matrix.postTranslate(fixedOrgPhysicalArea.height.toFloat(), 0f)
                } else if (rotate == portraitRotationCwDegrees) {
                    matrix.postTranslate(0f, fixedOrgPhysicalArea.width.toFloat())
                }
                // Only two opposite corners are mapped; Rect sorts them below.
                matrix.mapPoints(pointArray)
            }

            rects.add(
                Rect(
                    pointArray[0].toInt(),
                    pointArray[1].toInt(),
                    pointArray[2].toInt(),
                    pointArray[3].toInt()
                ).apply {
                    // A rotation swaps which mapped corner is the top left.
                    sort()
                }
            )
        }
        return rects
    }

    /**
     * Works like getNin1PhysicalRects, but returns the printable part of each cell, which is where
     * makeMatrix places images.
     */
    internal fun getNin1PrintableRects(): MutableList<Rect> {
        val rects = mutableListOf<Rect>()
        val matrix = Matrix()

        for (pageIndex in 0 until layout.pageCount) {
            matrix.reset()
            val orgOrigin = convertIndexToPosition(pageIndex, layout, fixedDirection)
            // Matches the translation in makeMatrix. In the calculateNupArea example, cells start
            // at 50 and 523 and are 427 wide, so the second ends at 950, the drawable edge.
            val left = orgOrigin.first * nupPhysicalArea.width + fixedOrgOffset.width
            val top = orgOrigin.second * nupPhysicalArea.height + fixedOrgOffset.height
            val pointArray = floatArrayOf(
                left.toFloat(),
                top.toFloat(),
                (left + nupDrawableArea.width).toFloat(),
                (top + nupDrawableArea.height).toFloat()
            )

            // Rotate for paper
            if ((fixedOrgPhysicalArea.width > fixedOrgPhysicalArea.height) != (paperSize.width > paperSize.height)) {
                val rotate = if (paperSize.width > paperSize.height) landscapeRotationCwDegrees else portraitRotationCwDegrees
                matrix.postRotate(rotate)

                if (rotate == landscapeRotationCwDegrees) {
                    matrix.postTranslate(fixedOrgPhysicalArea.height.toFloat(), 0f)
                } else if (rotate == portraitRotationCwDegrees) {
                    matrix.postTranslate(0f, fixedOrgPhysicalArea.width.toFloat())
                }
                matrix.mapPoints(pointArray)
            }

            rects.add(
                Rect(
                    pointArray[0].toInt(),
                    pointArray[1].toInt(),
                    pointArray[2].toInt(),
                    pointArray[3].toInt()
                ).apply {
                    // A rotation swaps which mapped corner is the top left.
                    sort()
                }
            )
        }
        return rects
    }

    /**
     * Derives the grid from the layout, aligns the two-up direction with it, and sizes the cells.
     * It runs at construction and again whenever checkFirstImageOrientation turns the working
     * sheet.
     */
    private fun fixNupArea() {
        val grid = when (layout) {
            PrintLayout.LAYOUT_1IN1 -> Pair(1, 1)
            PrintLayout.LAYOUT_2IN1 -> {
                // Two-up cells sit side by side on a wide drawable area and are stacked on a tall
                // one.
                if (fixedOrgDrawableArea.width > fixedOrgDrawableArea.height) {
                    Pair(2, 1)
                } else {
                    Pair(1, 2)
                }
            }
            PrintLayout.LAYOUT_4IN1 -> Pair(2, 2)
            PrintLayout.LAYOUT_9IN1 -> Pair(3, 3)
        }

        // convertIndexToPosition places bottom-first two-up cells in one column and left-first or
        // right-first cells in one row. The direction is switched to the kind that matches the
        // grid, because otherwise the second cell would land outside it.
        if (layout == PrintLayout.LAYOUT_2IN1) {
            if (fixedOrgDrawableArea.width > fixedOrgDrawableArea.height) {
                if (fixedDirection == PrintLayoutDirection.BOTTOM_THEN_LEFT) {
                    fixedDirection = PrintLayoutDirection.LEFT_THEN_BOTTOM
                } else if (fixedDirection == PrintLayoutDirection.BOTTOM_THEN_RIGHT) {
                    fixedDirection = PrintLayoutDirection.RIGHT_THEN_BOTTOM
                }
            } else {
                if (fixedDirection == PrintLayoutDirection.LEFT_THEN_BOTTOM) {
                    fixedDirection = PrintLayoutDirection.BOTTOM_THEN_LEFT
                } else if (fixedDirection == PrintLayoutDirection.RIGHT_THEN_BOTTOM) {
                    fixedDirection = PrintLayoutDirection.BOTTOM_THEN_RIGHT
                }
            }
        }

        // Each cell is the whole sheet scaled by drawable width over (cell count times drawable
        // width plus twice the margin for each inner gap). For a sheet 1000 wide with margin 50,
        // drawable 900 and two columns, the scale is 900/1900 and the cell is 473 wide.
        nupPhysicalArea = calculateNupArea(
            fixedOrgPhysicalArea,
            grid,
            fixedOrgDrawableArea,
            fixedOrgOffset
        )

        // The margin is scaled the same way: 50 times 900/1900 gives 23.
        nupOffset = calculateNupArea(
            fixedOrgOffset,
            grid,
            fixedOrgDrawableArea,
            fixedOrgOffset
        )

        // In that example, 473 minus twice 23 leaves a printable width of 427 per cell.
        nupDrawableArea = Size(
            nupPhysicalArea.width - nupOffset.width * 2,
            nupPhysicalArea.height - nupOffset.height * 2
        )
    }

    /**
     * Acts only in FIRST_IMAGE_ORIENTATION mode. When the image and the cells differ in shape, it
     * turns the working sheet, its margin and its drawable area a quarter, then rebuilds the grid
     * and the cells.
     */
    private fun checkFirstImageOrientation(imageSize: Size) {
        if (orientation != PrintPageOrientation.FIRST_IMAGE_ORIENTATION) {
            return
        }

        if ((imageSize.width > imageSize.height) != (nupDrawableArea.width > nupDrawableArea.height)) {
            fixedOrgPhysicalArea = Size(fixedOrgPhysicalArea.height, fixedOrgPhysicalArea.width)
            fixedOrgOffset = Size(fixedOrgOffset.height, fixedOrgOffset.width)
            fixedOrgDrawableArea = Size(fixedOrgDrawableArea.height, fixedOrgDrawableArea.width)
            fixNupArea()
        }
    }

    /**
     * With this scale, the first margin plus the full widths of all cells but the last plus the
     * last cell's printable width add up to the sheet width less one margin, so the cells fill the
     * drawable area. toInt truncation can leave a few pixels unused.
     */
    private fun calculateNupArea(orgArea: Size, grid: Pair<Int, Int>, orgDrawableArea: Size, orgOffset: Size): Size {
        val nUpWidth = (orgArea.width.toDouble() * orgDrawableArea.width / ((orgDrawableArea.width * grid.first) + ( (((grid.first - 1) * 2) * orgOffset.width)))).toInt()
        val nUpHeight = (orgArea.height.toDouble() * orgDrawableArea.height / ((orgDrawableArea.height * grid.second) + ( (((grid.second - 1) * 2) * orgOffset.height)))).toInt()
        return Size(
            nUpWidth,
            nUpHeight
        )
    }

    /**
     * Returns the cell as a zero-based column and row counted from the top left of the working
     * sheet. For two-up it reads fixedDirection rather than the direction argument.
     */
    private fun convertIndexToPosition(index: Int, layout: PrintLayout, direction: PrintLayoutDirection): Pair<Int, Int> {
        return when (layout) {
            PrintLayout.LAYOUT_1IN1 -> {
                Pair(0, 0)
            }
            PrintLayout.LAYOUT_2IN1 -> {
                when (fixedDirection) {
                    PrintLayoutDirection.BOTTOM_THEN_LEFT, PrintLayoutDirection.BOTTOM_THEN_RIGHT -> {
                        Pair(0, index % 2)
                    }
                    PrintLayoutDirection.LEFT_THEN_BOTTOM -> {
                        // Left first puts cell 0 in the right column and cell 1 in the left one.
                        Pair(1 - (index % 2), 0)
                    }
                    PrintLayoutDirection.RIGHT_THEN_BOTTOM -> {
                        Pair(index % 2, 0)
                    }
                }
            }
            PrintLayout.LAYOUT_4IN1, PrintLayout.LAYOUT_9IN1 -> {
                val sideCount = when (layout) {
                    PrintLayout.LAYOUT_4IN1 -> 2
                    PrintLayout.LAYOUT_9IN1 -> 3
                    else -> { throw IllegalArgumentException("unexpected layout") }
                }

                when (direction) {
                    // Rows fill from right to left, top row first: in nine-up, index 5 gives
                    // column 0, row 1.
                    PrintLayoutDirection.LEFT_THEN_BOTTOM -> Pair((sideCount-1) - (index%sideCount), index/sideCount)
                    PrintLayoutDirection.RIGHT_THEN_BOTTOM -> Pair((index%sideCount), index/sideCount)
                    // Columns fill top to bottom, rightmost column first: in four-up, index 1
                    // gives column 1, row 1, and index 2 gives column 0, row 0.
                    PrintLayoutDirection.BOTTOM_THEN_LEFT -> Pair((sideCount-1) - (index/sideCount), index%sideCount)
                    PrintLayoutDirection.BOTTOM_THEN_RIGHT -> Pair((index/sideCount), index%sideCount)
                }
            }
        }
    }
}
