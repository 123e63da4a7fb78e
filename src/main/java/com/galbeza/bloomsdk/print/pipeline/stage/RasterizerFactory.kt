/*
 * Creates the rasterizer that renders a print job's source file into page images, and chooses the
 * rasterizer class from the job's source type. Both create and update go through
 * createRasterizerParameter. It derives pixel sizes from the job's media size, input resolution,
 * margins and N-up layout, then packs them into the parameter class for that rasterizer type.
 * update reuses an existing rasterizer by swapping in a fresh parameter.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.graphics.Rect
import android.util.Size

import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.TypeConverter
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.nup.NupImageCreator
import com.galbeza.bloomsdk.print.nup.PrintLayoutDirection
import com.galbeza.bloomsdk.print.nup.PrintPageOrientation
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeFormat
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.Rasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizerType
import com.galbeza.bloomsdk.rasterizerextensionpack.image.ImageRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.image.ImageRasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelPaperSize
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.office.OfficeRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.office.OfficeRasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.pdf.PdfRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.pdf.PdfRasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.text.TextRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.text.TextRasterizer

import java.io.File

object RasterizerFactory {

    /**
     * Photo, copy, plugin, plugin-label and scan sources all share the image rasterizer. Each cast
     * holds because createRasterizerParameter returns the parameter class that matches the type
     * passed in. Any other source type fails as an unsupported format.
     */
    @Throws(PrintExecutionException::class, RasterizeException::class)
    fun create(file: File, job: PrintJob): Rasterizer {
        return when (job.type) {
            PrintSourceType.WORD,
            PrintSourceType.POWERPOINT,
            PrintSourceType.EXCEL -> {
                val rasterizeParameter = createRasterizerParameter(file, job, RasterizerType.OFFICE)
                OfficeRasterizer(rasterizeParameter as OfficeRasterizeParameter)
            }
            PrintSourceType.PDF -> {
                val rasterizeParameter = createRasterizerParameter(file, job, RasterizerType.PDF)
                PdfRasterizer(rasterizeParameter as PdfRasterizeParameter)
            }
            PrintSourceType.TEXT -> {
                val rasterizeParameter = createRasterizerParameter(file, job, RasterizerType.TEXT)
                TextRasterizer(rasterizeParameter as TextRasterizeParameter)
            }
            PrintSourceType.PHOTO,
            PrintSourceType.COPY,
            PrintSourceType.PLUGIN,
            PrintSourceType.PLUGIN_LABEL,
            PrintSourceType.SCAN -> {
                val rasterizeParameter = createRasterizerParameter(file, job, RasterizerType.IMAGE)
                ImageRasterizer(rasterizeParameter as ImageRasterizeParameter)
            }
            else -> {
                throw PrintExecutionException(PrintException.valueUnsupportedFormat, "Unknown source type")
            }
        }
    }

    /**
     * Keeps the rasterizer's type and rebuilds only its parameter, so a type with no branch in
     * createRasterizerParameter ends in NotImplementedError.
     */
    fun update(rasterizer: Rasterizer, file: File, job: PrintJob) {
        val rasterizeParameter = createRasterizerParameter(file, job, rasterizer.type)
        rasterizer.param = rasterizeParameter
    }

    private fun createRasterizerParameter(
        file: File,
        job: PrintJob,
        type: RasterizerType
    ): RasterizeParameter {
        val printParameter = job.printParameter
        val workDir = job.workDir
        val destinationDevice = job.destinationDevice
        // Gives the full page size in pixels, with the X and Y dpi applied to each axis
        // separately.
        val (width, height) = printParameter.mediaSize.getSizeInPixel(
            printParameter.inputResolution.dpiX,
            printParameter.inputResolution.dpiY
        )
        // The margins given to the N-up creator are half the leftover space on each axis. For
        // example, a 2480-pixel-wide page with a 2380-pixel printable width gets 50 pixels on each
        // side, which treats the printable area as centred.
        val printArea = printParameter.margin.getPrintableArea(
            printParameter.mediaSize,
            destinationDevice.capability.engine,
            printParameter.inputResolution
        )
        // Drawable area of a single page in the N-up layout
        val area = NupImageCreator(
            Size(width, height),
            Size((width - printArea.width()) / 2, (height - printArea.height()) / 2),
            printParameter.layout,
            PrintLayoutDirection.RIGHT_THEN_BOTTOM,
            PrintPageOrientation.FIRST_IMAGE_ORIENTATION
        ).nupDrawableArea

        // Any other type throws NotImplementedError, which is a Kotlin Error rather than an
        // Exception, so catch blocks for Exception do not catch it.
        return when (type) {
            RasterizerType.OFFICE -> {
                // Office output is PNG at fixed 300 by 300 values rather than sizes from the job.
                // Document info is converted only when the job has it, and the file id is empty
                // otherwise.
                OfficeRasterizeParameter(
                    file, workDir, 300, 300, ExcelParameter(
                        ExcelPaperSize.xlPaperUnknown,
                        TypeConverter.toExcelScaling(printParameter.excelScaling),
                        TypeConverter.toExcelOrientation(printParameter.orientation),
                        job.isSheetPreviewMode,
                        job.documentInfo?.let { TypeConverter.toDocumentInfo(it) },
                        job.documentInfo?.fileId ?: "",
                        ""
                    ), RasterizeFormat.PNG
                )
            }
            RasterizerType.PDF -> {
                // A 1-in-1 layout renders at full page size, while other layouts render each page
                // at one N-up cell's drawable area. Annotations are always drawn, and the job's
                // password is passed on for protected files.
                PdfRasterizeParameter(
                    file, workDir,

                    if (printParameter.layout == PrintLayout.LAYOUT_1IN1) width else area.width,
                    if (printParameter.layout == PrintLayout.LAYOUT_1IN1) height else area.height,
                    // Antialias when the destination is an inkjet printer
                    antialias = destinationDevice.capability.engine == PrintEngineType.INKJET,
                    annotation = true,
                    password = job.password
                )
            }
            RasterizerType.TEXT -> {
                // Text fills the printable area without padding and uses only the horizontal dpi.
                TextRasterizeParameter(
                    file, workDir, printArea.width(), printArea.height(), false,
                    dpi = printParameter.inputResolution.dpiX,
                    padding = Rect(0, 0, 0, 0)
                )
            }
            RasterizerType.IMAGE -> {
                // Images render at full page size and ignore margins and layout here.
                ImageRasterizeParameter(
                    file, workDir, width, height
                )
            }
            else -> throw NotImplementedError("Unknown rasterizer type")
        }
    }

}
