/*
 * Composes one output page bitmap from a list of page image files and writes it as a temporary PNG
 * or JPEG file in the job's work directory. getLayoutOption turns the job's margin, media size,
 * engine and resolution into an output rectangle and a printable rectangle, and these size a
 * NupImageCreator that places each image in its cell. Photo and copy jobs laid out 1-in-1 combine
 * an EXIF correction, the cell matrix and edit data from the LayoutParameterProvider, clipped to
 * the edit crop. Every other job goes through makeMatrix, which corrects EXIF orientation only for
 * JPEG files before placing the image. Both bitmaps are recycled in a finally block on every exit.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.Size

import android.media.ExifInterface

import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintScalingType
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.LayoutParameterProvider
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.caps.PrintMargin
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.nup.EditImageCreator
import com.galbeza.bloomsdk.print.nup.NupImageCreator
import com.galbeza.bloomsdk.print.nup.PrintLayoutDirection
import com.galbeza.bloomsdk.print.nup.PrintPageOrientation
import com.galbeza.bloomsdk.print.pipeline.common.BitmapUtil

import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.math.roundToInt

import kotlinx.coroutines.yield

/**
 * Declared open so subclasses can override composeMatrix. The provider is consulted only on the
 * photo/copy 1-in-1 path.
 */
open class LayouterImpl(private val provider: LayoutParameterProvider) : Layouter {
    /**
     * copies is indexed by image position, so on the photo/copy 1-in-1 path it must hold at least
     * as many entries as imageFiles. With debugLayout set, the printable-area clip is skipped and
     * outline rectangles are drawn over the page.
     */
    override suspend fun createPrintableImage(
        imageFiles: List<File>,
        copies: List<Int>,
        totalPrintablePageCount: Int,
        job: PrintJob,
        debugLayout: Boolean,
    ): File {
        // Declared outside try so the finally block can recycle whatever was allocated, even when
        // decoding or saving throws.
        var outBitmap: Bitmap? = null
        var image: Bitmap? = null
        try {
            val option = getLayoutOption(
                job.printParameter.margin,
                job.printParameter.mediaSize,
                job.destinationDevice.capability.engine,
                job.printParameter.inputResolution,
                job.printParameter.layout,
                job.printParameter.scalingType,
            )
            // Sized to outputArea, which for borderless margins equals the printable area.
            outBitmap =
                Bitmap.createBitmap(
                    option.outputArea.width(),
                    option.outputArea.height(),
                    option.config,
                )
            val canvas = Canvas(outBitmap)
            // Pre-filled white so any area that no image covers prints as blank paper.
            canvas.drawColor(Color.WHITE)
            // deugLayout時にはoutputAreaの描画をする
            if (!debugLayout) {
                // Everything drawn after this is clipped to the printable area, so image parts
                // that spill into the margin are cut off. Traced into the offset below: an output
                // of 2480 by 3508 and a printable area of 2400 by 3400 give an offset of (40, 54).
                canvas.clipRect(option.printableArea)
            }
            // offsetは白塗領域における中央寄せのためのpaddingなのでこうなる
            val nupImageCreator =
                NupImageCreator(
                    Size(
                        option.outputArea.width(),
                        option.outputArea.height(),
                    ),
                    Size(
                        (option.outputArea.width() - option.printableArea.width()) / 2,
                        (option.outputArea.height() - option.printableArea.height()) / 2,
                    ),
                    option.layout,
                    PrintLayoutDirection.RIGHT_THEN_BOTTOM,
                    PrintPageOrientation.FIRST_IMAGE_ORIENTATION,
                )
            // Cancellation point: yield throws CancellationException if the calling coroutine was
            // cancelled, so no file is decoded for a cancelled job.
            yield()
            image = null
            // All images draw onto the same canvas; imageIndex picks each one's cell through the
            // NUP creator.
            imageFiles.forEachIndexed { imageIndex, file ->
                image = BitmapFactory.decodeFile(file.path)
                // Checked again after each decode, so a cancelled job stops between pages.
                yield()
                // Skipped when decodeFile returned null; that case is turned into an exception
                // just below.
                image?.let { image ->
                    if ((job.type == PrintSourceType.PHOTO || job.type == PrintSourceType.COPY) &&
                        job.printParameter.layout == PrintLayout.LAYOUT_1IN1
                    ) {
                        // 写真・コピーの1in1印刷の場合はここにくる
                        val originalImageSize = Size(image.width, image.height)
                        // The cell geometry is handed to the provider, so the edit data can be
                        // expressed relative to the NUP cell.
                        val nupPhysicalArea = nupImageCreator.nupPhysicalArea
                        val nupDrawableArea = nupImageCreator.nupDrawableArea
                        val offset = nupImageCreator.offset
                        // Edit data for this page: its crop and margin feed fixCrop, and the whole
                        // record feeds EditImageCreator.
                        val editData =
                            provider.request(
                                copies[imageIndex],
                                totalPrintablePageCount,
                                imageIndex,
                                originalImageSize,
                                nupPhysicalArea,
                                nupDrawableArea,
                                offset,
                                option.scalingType,
                                option.layout,
                            )
                        // Only the matrix is used; the swapped size in the second element is
                        // discarded.
                        val exifMatrix = fixExifOrientation(file.path, image.width, image.height).first
                        // Built from the cell's drawable area with NO_SCALING rather than from the
                        // image size, so any scaling on this path comes from the edit matrix.
                        val nupMatrix = nupImageCreator.makeMatrix(nupImageCreator.nupDrawableArea, imageIndex, PrintScalingType.NO_SCALING)
                        val editMatrix = EditImageCreator.makeMatrix(editData, originalImageSize)
                        // Applied in the order EXIF, then cell, then edit; see composeMatrix.
                        val composeMatrix = composeMatrix(exifMatrix, nupMatrix, editMatrix)
                        // Copied into a new RectF because fixCrop offsets and maps the rect in
                        // place.
                        val cropRect = RectF(editData.crop)
                        // The saveLayer bounds clip the next draw to the crop mapped into canvas
                        // space; restore then composites the layer back onto the page.
                        canvas.saveLayer(fixCrop(cropRect, editData.margin, nupMatrix), null)
                        canvas.drawBitmap(image, composeMatrix, null)
                        canvas.restore()
                    } else {
                        // Non-photo and multi-up jobs get only EXIF correction (for JPEG files)
                        // plus the NUP placement with the job's scaling type.
                        val composeMatrix = makeMatrix(file.path, imageIndex, image.width, image.height, option, nupImageCreator)
                        canvas.drawBitmap(image, composeMatrix, null)
                    }
                }
                // decodeFile returns null for an unreadable or undecodable file, and one such page
                // aborts the whole layout instead of leaving a blank cell.
                if (image == null) {
                    throw PrintExecutionException(PrintException.valueOpenFailed, "cannot open the source from rasterize stage ")
                }
                // Released right after drawing, so at most one source bitmap is held at a time.
                image?.recycle()
            }
            // Debug overlay: blue marks the page's printable area, green each cell's printable
            // rect and red each cell's physical rect.
            if (debugLayout) {
                val paint =
                    Paint().apply {
                        this.color = Color.BLUE
                        this.style = Paint.Style.STROKE
                        this.strokeWidth = 2f
                    }
                canvas.drawRect(option.printableArea, paint)
                val cellPrintablePaint =
                    Paint().apply {
                        this.color = Color.GREEN
                        this.style = Paint.Style.STROKE
                        this.strokeWidth = 2f
                    }
                nupImageCreator.getNin1PrintableRects().forEach {
                    canvas.drawRect(it, cellPrintablePaint)
                }
                val cellPhysicalPaint =
                    Paint().apply {
                        this.color = Color.RED
                        this.style = Paint.Style.STROKE
                        this.strokeWidth = 2f
                    }
                nupImageCreator.getNin1PhysicalRects().forEach {
                    canvas.drawRect(it, cellPhysicalPaint)
                }
            }
            yield()
            // The suffix follows the compress format, and anything other than JPEG gets .png.
            // createTempFile picks a unique name in job.workDir, so repeated calls never overwrite
            // an earlier page.
            val tempPrintImage =
                File.createTempFile(
                    "print_image",
                    when (option.compressFormat) {
                        Bitmap.CompressFormat.JPEG -> ".jpg"
                        else -> ".png"
                    },
                    job.workDir,
                )
            BitmapUtil.saveBitmap(outBitmap, option.compressFormat, option.quality, tempPrintImage)
            return tempPrintImage
        } catch (e: OutOfMemoryError) {
            // An OutOfMemoryError from the large page bitmap or from a decode is reported as a
            // PrintExecutionException with valueOpenFailed; other errors propagate unchanged.
            throw PrintExecutionException(PrintException.valueOpenFailed, "out of memory error")
        } finally {
            // Also runs on success, after tempPrintImage has been saved, so the returned file no
            // longer depends on these bitmaps.
            image?.recycle()
            outBitmap?.recycle()
        }
    }

    /**
     * Returns a matrix that maps source pixels into the page, applying EXIF orientation first and
     * then the NUP cell transform.
     */
    @Throws(IOException::class)
    internal fun makeMatrix(
        sourceFilePath: String,
        imageIndex: Int,
        srcWidth: Int,
        srcHeight: Int,
        option: LayoutOption,
        nupImageCreator: NupImageCreator,
    ): Matrix {
        val rawSrcSize: Pair<Int, Int>
        val exifOrientationMatrix: Matrix
        // The extension check is case-insensitive under Locale.US, so PHOTO.JPG matches; other
        // formats skip EXIF reading entirely.
        when (File(sourceFilePath).extension.lowercase(Locale.US)) {
            "jpg", "jpeg" -> {
                val fixResult = fixImageOrientation(sourceFilePath, srcWidth, srcHeight)
                exifOrientationMatrix = fixResult.first
                rawSrcSize = fixResult.second
            }
            else -> {
                exifOrientationMatrix = Matrix()
                rawSrcSize = srcWidth to srcHeight
            }
        }
        // The NUP creator receives the size after EXIF rotation, e.g. a 4000 by 3000 JPEG tagged
        // ROTATE_90 is fitted as 3000 by 4000.
        val nupMatrix = nupImageCreator.makeMatrix(Size(rawSrcSize.first, rawSrcSize.second), imageIndex, option.scalingType)
        // postConcat applies nupMatrix after the EXIF matrix and reuses the EXIF matrix object as
        // the result.
        exifOrientationMatrix.postConcat(nupMatrix)
        return exifOrientationMatrix
    }

    /**
     * Starting from identity, each postConcat applies its matrix after the previous ones. A point
     * is therefore corrected by EXIF, then placed by the cell matrix, then edited, and reordering
     * the calls changes the result. Translation is then rounded to whole pixels, e.g. 12.6 becomes
     * 13.
     */
    protected open fun composeMatrix(
        exifMatrix: Matrix,
        nupMatrix: Matrix,
        baseMatrix: Matrix,
    ): Matrix {
        val resultMatrix = Matrix()
        resultMatrix.postConcat(exifMatrix)
        resultMatrix.postConcat(nupMatrix)
        resultMatrix.postConcat(baseMatrix)
        return resultMatrix.roundTranslation()
    }

    /**
     * Borderless: the output and printable rects are the same rect, anchored at the origin and
     * sized to the printable area, so the NUP offset becomes zero. Otherwise the output is the
     * full media size in pixels, and the printable rect comes straight from the margin with its
     * own position.
     */
    private fun getLayoutOption(
        margin: PrintMargin,
        size: PrintMediaSize,
        engine: PrintEngineType,
        resolution: PrintResolution,
        layout: PrintLayout,
        scalingType: PrintScalingType,
    ): LayoutOption {
        val layoutOption: LayoutOption
        if (margin == PrintMargin.BORDERLESS) {
            val printableRect =
                Rect().apply {
                    left = 0
                    top = 0
                    right = margin.getPrintableArea(size, engine, resolution).width()
                    bottom = margin.getPrintableArea(size, engine, resolution).height()
                }
            layoutOption =
                LayoutOption(
                    printableRect,
                    printableRect,
                    layout,
                    scalingType,
                )
        } else {
            val outputRect =
                Rect().apply {
                    left = 0
                    top = 0
                    right = size.getSizeInPixel(resolution.dpiX, resolution.dpiY).first
                    bottom = size.getSizeInPixel(resolution.dpiX, resolution.dpiY).second
                }
            val printableRect =
                margin.getPrintableArea(size, engine, resolution)
            layoutOption =
                LayoutOption(
                    outputRect,
                    printableRect,
                    layout,
                    scalingType,
                )
        }
        return layoutOption
    }

    /**
     * Shifts the crop by the negative edit margin, e.g. crop (10,10,110,60) with a 10 by 10 margin
     * becomes (0,0,100,50). It then maps the rect through the given matrix into canvas
     * coordinates, mutating the passed rect and returning it.
     */
    private fun fixCrop(
        cropRect: RectF,
        margin: Size,
        composeMatrix: Matrix,
    ): RectF {
        cropRect.offset(-1f * margin.width, -1f * margin.height)
        composeMatrix.mapRect(cropRect)
        return cropRect
    }

    /**
     * 画像の描画の時のtransform指定を設定する
     * @param filePath: 画像のファイルのパス
     * @return 不正な回転情報の修正をするためのtransformの行列
     */
    @Throws(IOException::class)
    internal fun fixImageOrientation(
        filePath: String,
        srcWidth: Int,
        srcHeight: Int,
    ): Pair<Matrix, Pair<Int, Int>> {
        // ExifInterface(String) throws IOException when the file cannot be read, and the @Throws
        // annotation declares this to Java callers.
        val exif = ExifInterface(filePath)
        // The default 0 matches no case, so a missing tag leaves the identity matrix and the
        // unswapped size.
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        var matrix: Matrix = Matrix()
        var resultSize: Pair<Int, Int> = srcWidth to srcHeight
        // Each case mirrors or rotates about the origin, then translates the result back into
        // positive coordinates. For ROTATE_90 on a 400 by 300 image, the rotation sends x into
        // -300..0; the translate by 300 brings it back to 0..300, giving a 300 by 400 image.
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> { // 修正不要
                return matrix to resultSize
            }
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> { // 左右反転
                matrix.postScale(-1f, 1f)
                matrix.postTranslate(resultSize.first.toFloat(), 0f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> { // 180度回転
                matrix.postRotate(180f, 0f, 0f)
                matrix.postTranslate(resultSize.first.toFloat(), resultSize.second.toFloat())
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> { // 上下反転
                matrix.postScale(1f, -1f)
                matrix.postTranslate(0f, resultSize.second.toFloat())
            }
            // The first translate uses srcWidth to undo the mirror. The rotation then sends y
            // negative, and the second translate, again by srcWidth, restores it.
            ExifInterface.ORIENTATION_TRANSPOSE -> { // 左右反転+左に90度回転
                resultSize = srcHeight to srcWidth
                matrix.postScale(-1f, 1f)
                matrix.postTranslate(resultSize.second.toFloat(), 0f)
                matrix.postRotate(-90f, 0f, 0f)
                matrix.postTranslate(0f, resultSize.second.toFloat())
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> { // 右90
                resultSize = srcHeight to srcWidth
                matrix.postRotate(90f, 0f, 0f)
                matrix.postTranslate(resultSize.first.toFloat(), 0f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> { // 左右反転+右に90度回転
                resultSize = srcHeight to srcWidth
                matrix.postScale(-1f, 1f)
                matrix.postTranslate(resultSize.second.toFloat(), 0f)
                matrix.postRotate(90f, 0f, 0f)
                matrix.postTranslate(resultSize.first.toFloat(), 0f)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> { // 左90
                resultSize = srcHeight to srcWidth
                matrix.postRotate(-90f, 0f, 0f)
                matrix.postTranslate(0f, resultSize.second.toFloat())
            }
        }
        return matrix to resultSize
    }

    /**
     * Unlike fixImageOrientation, this applies no quarter turn. ROTATE_90 and ROTATE_270 yield
     * either identity or a 180-degree turn within the source bounds, and TRANSPOSE and TRANSVERSE
     * yield a single mirror. Which one is chosen depends on whether the stored bitmap is wider
     * than tall, and the swapped size is still reported.
     */
    private fun fixExifOrientation(
        filePath: String,
        srcWidth: Int,
        srcHeight: Int,
    ): Pair<Matrix, Pair<Int, Int>> {
        val exif = ExifInterface(filePath)
        val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0)
        var matrix = Matrix()
        var resultSize = srcWidth to srcHeight
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> {
                // 修正不要
            }
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> {
                // 左右反転
                matrix.postScale(-1f, 1f)
                matrix.postTranslate(resultSize.first.toFloat(), 0f)
            }
            ExifInterface.ORIENTATION_ROTATE_180 -> {
                // 180度回転
                matrix.postRotate(180f, 0f, 0f)
                matrix.postTranslate(resultSize.first.toFloat(), resultSize.second.toFloat())
            }
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                // 上下反転
                matrix.postScale(1f, -1f)
                matrix.postTranslate(0f, resultSize.second.toFloat())
            }
            // The mirror axis depends on shape: a bitmap wider than tall mirrors horizontally
            // within srcWidth, any other vertically within srcHeight. TRANSVERSE below uses the
            // opposite pairing.
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                resultSize = srcHeight to srcWidth
                if (resultSize.first < resultSize.second) {
                    // 左右反転
                    matrix.postScale(-1f, 1f)
                    matrix.postTranslate(resultSize.second.toFloat(), 0f)
                } else {
                    // 上下反転
                    matrix.postScale(1f, -1f)
                    matrix.postTranslate(0f, resultSize.first.toFloat())
                }
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> {
                // 右90
                resultSize = srcHeight to srcWidth
                // True when the stored bitmap is wider than tall. A 4000 by 3000 bitmap gives
                // resultSize 3000 by 4000 and is turned 180 degrees; translating by (4000, 3000)
                // brings it back into 0..4000 by 0..3000.
                if (resultSize.first < resultSize.second) {
                    matrix.postRotate(180f, 0f, 0f)
                    matrix.postTranslate(resultSize.second.toFloat(), resultSize.first.toFloat())
                }
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                resultSize = srcHeight to srcWidth
                if (resultSize.first < resultSize.second) {
                    // 上下反転
                    matrix.postScale(1f, -1f)
                    matrix.postTranslate(0f, resultSize.first.toFloat())
                } else {
                    // 左右反転
                    matrix.postScale(-1f, 1f)
                    matrix.postTranslate(resultSize.second.toFloat(), 0f)
                }
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> {
                // 左90
                resultSize = srcHeight to srcWidth
                // This is the opposite test from ROTATE_90: a stored bitmap at least as tall as it
                // is wide, e.g. 3000 by 4000, is turned 180 degrees, and a wider one is left as
                // is.
                if (resultSize.first >= resultSize.second) {
                    matrix.postRotate(180f, 0f, 0f)
                    matrix.postTranslate(resultSize.second.toFloat(), resultSize.first.toFloat())
                }
            }
        }
        return matrix to resultSize
    }
}

/**
 * Mutates the receiver and returns it. Only the two translation entries are rounded, and scale,
 * skew and perspective stay as they are. roundToInt rounds ties upward, e.g. -2.5 becomes -2.
 */
fun Matrix.roundTranslation(): Matrix {
    val values = FloatArray(9)
    getValues(values)
    setValues(floatArrayOf(
        values[Matrix.MSCALE_X], values[Matrix.MSKEW_X], values[Matrix.MTRANS_X].roundToInt().toFloat(),
        values[Matrix.MSKEW_Y], values[Matrix.MSCALE_Y], values[Matrix.MTRANS_Y].roundToInt().toFloat(),
        values[Matrix.MPERSP_0], values[Matrix.MPERSP_1], values[Matrix.MPERSP_2]
    ))
    return this
}
