/*
 * Builds a preview image file for a print job and writes it into the job's work directory.
 * createPreviewImage takes one of three paths. CD label jobs get the input drawn over grey-edged
 * disc guides with the centre hole cut out, saved as PNG. Inputs that already match the media size
 * in pixels and print in colour are copied unchanged. Every other input is centred on a new bitmap
 * of the media size, greyed for mono, and saved as JPEG at quality 80. Bitmaps are recycled in
 * finally blocks, and OutOfMemoryError is rethrown as a PrintExecutionException.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode

import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.PrintColor
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.pipeline.common.BitmapUtil

import java.io.File

import kotlinx.coroutines.yield

class PreviewerImpl : Previewer {

    override suspend fun createPreviewImage(
        job: PrintJob,
        pageNo: Int,
        input: File,
        config: Bitmap.Config
    ): File {
        // The label path applies only when both conditions hold. Its temp file takes the input's
        // extension, while the content is encoded as PNG.
        if (job.type == PrintSourceType.PLUGIN_LABEL
            && job.printParameter.mediaSize == PrintMediaSize.CDLABEL
        ) {
            return createTempFile("preview_label_image", ".${input.extension}", job.workDir).also {
                var original: Bitmap? = null
                var viewer: Bitmap? = null
                try {
                    original = BitmapFactory.decodeFile(input.path)
                    viewer = drawCircleToBitmap(original!!, job.printParameter.labelDiameter.internal, job.printParameter.inputResolution.dpiX)
                    BitmapUtil.saveBitmap(viewer, Bitmap.CompressFormat.PNG, 100, it)
                } catch (e: OutOfMemoryError) {
                    throw PrintExecutionException(PrintException.valueOutOfMemory, "out of memory")
                } finally {
                    viewer?.recycle()
                    original?.recycle()
                }
            }
        }

        // pair is (width, height) of the media in pixels at the input resolution.
        // inJustDecodeBounds fills only outWidth and outHeight, so no pixel memory is allocated.
        val pair = job.printParameter.mediaSize.getSizeInPixel(job.printParameter.inputResolution.dpiX, job.printParameter.inputResolution.dpiY)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(input.path, options)
        // An exact pixel match in colour needs no offset or filter, so the input bytes are copied
        // as they are, overwriting the empty temp file.
        if (pair.first == options.outWidth
            && pair.second == options.outHeight
            && job.printParameter.color == PrintColor.COLOR
        ) {
            return createTempFile("preview_image", ".${input.extension}", job.workDir).also {
                input.copyTo(it, true)
            }
        }

        return createTempFile("preview_image", ".jpg", job.workDir).also {
            var output: Bitmap? = null
            var source: Bitmap? = null
            try {
                // Suspension points let a cancelled job stop before the large allocation and again
                // before encoding.
                yield()
                output = Bitmap.createBitmap(pair.first, pair.second, config)
                val canvas = Canvas(output!!)

                source = BitmapFactory.decodeFile(input.path)
                val matrix = Matrix()
                // Integer division runs before the float conversion, so an odd difference loses
                // half a pixel: (2480 - 2479) / 2 = 0. A source larger than the media gets a
                // negative offset and is cropped on both sides.
                matrix.setTranslate((pair.first - source!!.width) / 2 * 1f, (pair.second - source.height) / 2 * 1f)

                var paint = Paint()

                // A saturation of 0 turns each pixel into its grey luminance. Colour jobs draw
                // with a plain Paint.
                if (job.printParameter.color == PrintColor.MONO) {
                    val cm = ColorMatrix()
                    cm.setSaturation(0f)
                    paint = Paint()
                    paint.colorFilter = ColorMatrixColorFilter(cm)
                }
                canvas.drawBitmap(source, matrix, paint)
                yield()
                BitmapUtil.saveBitmap(output, Bitmap.CompressFormat.JPEG, 80, it)
            } catch (e: OutOfMemoryError) {
                throw PrintExecutionException(PrintException.valueOutOfMemory, "out of memory")
            } finally {
                output?.recycle()
                source?.recycle()
            }
        }
    }

    private fun getPxByMm(mm: Float, dpi: Int): Int {
        // 0.0393701 converts millimetres to inches. For example, 118 mm at 300 dpi gives 1393.7,
        // truncated to 1393 px.
        return (mm * 0.0393701 * dpi).toInt()
    }

    /**
     * The outer ring and white disc go down first and the image is drawn over them. The inner and
     * minimum rings then cover the image, and DST_OUT clears the minimum disc. Both centre
     * coordinates use half the width.
     */
    private fun drawCircleToBitmap(bitmap: Bitmap, internalDiameter: Float, dpi: Int): Bitmap {
        val previewImage = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(previewImage)
        canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val externalDiameterPx = getPxByMm(defaultExternalDiameter, dpi)
        val internalDiameterPx = getPxByMm(internalDiameter, dpi)
        val minInternalDiameterPx = getPxByMm(defaultMinInternalDiameter, dpi)
        val x = bitmap.width * 0.5f
        val paint = Paint()
        paint.isAntiAlias = true
        paint.isFilterBitmap = true

        // Draw external diameter
        paint.style = Paint.Style.FILL
        paint.color = circleStrokeColor
        // The stroke width in points is converted to pixels and truncated: 0.5 * 300 / 72 = 2.08
        // gives 2, so the grey disc's radius is 2 px larger. Below 144 dpi the result is 0.
        canvas.drawCircle(x, x, externalDiameterPx * 0.5f + (circleStrokeWidth * dpi / 72.0f).toInt(), paint)
        paint.color = Color.WHITE
        canvas.drawCircle(x, x, externalDiameterPx * 0.5f, paint)

        // Draw preview image
        canvas.drawBitmap(bitmap, 0f, 0f, null)

        // Draw internal diameter
        paint.color = circleStrokeColor
        canvas.drawCircle(x, x, internalDiameterPx * 0.5f + (circleStrokeWidth * dpi / 72.0f).toInt(), paint)
        paint.color = Color.WHITE
        canvas.drawCircle(x, x, internalDiameterPx * 0.5f, paint)

        // Draw min internal diameter
        paint.color = circleStrokeColor
        canvas.drawCircle(x, x, minInternalDiameterPx * 0.5f + (circleStrokeWidth * dpi / 72.0f).toInt(), paint)
        paint.color = Color.WHITE
        canvas.drawCircle(x, x, minInternalDiameterPx * 0.5f, paint)

        // Draw transparent circle
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        // DST_OUT erases the destination wherever the circle is drawn, whatever the paint colour,
        // so the hub becomes transparent in the ARGB_8888 bitmap.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        canvas.drawCircle(x, x, minInternalDiameterPx * 0.5f, paint)

        return previewImage
    }

    companion object {
        /**
         * CD Image
         */
        const val defaultExternalDiameter = 118f
        /**
         * Diameters are in millimetres and are converted through getPxByMm.
         */
        const val defaultMinInternalDiameter = 15f

        /**
         * CD 微调线框
         */
        @JvmStatic
        val circleStrokeColor = Color.rgb(178, 178, 178)
        /**
         * The width is in points, since it is divided by 72 to reach pixels.
         */
        const val circleStrokeWidth = 0.5f
    }
}
