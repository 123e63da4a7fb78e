/*
 * Turns single pages of a PDF into PNG files in a cache folder. Construction checks the
 * parameters, opens the file read-only and keeps one renderer and the page count; if the document
 * is encrypted, the password is wrong or printing is not permitted, it closes and throws a coded
 * RasterizeException. Each rasterize call opens one page, draws it fitted and centred on a white
 * bitmap, saves it and recycles the bitmap. After close, further rasterize calls fail.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.pdf

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor

import com.galbeza.bloomsdk.rasterizerextensionpack.BitmapUtil
import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.Rasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizerType

import java.io.File
import java.io.IOException

class PdfRasterizer(param: PdfRasterizeParameter): Rasterizer {

    companion object {
        /**
         * Bit tested against the document's user permissions; a document with this bit clear is
         * refused when opened.
         */
        private const val allowPrintMask = 0x00000004L
    }

    override val type: RasterizerType = RasterizerType.PDF

    /**
     * Public and mutable, so it may later hold a parameter that is not a PdfRasterizeParameter;
     * rasterize then renders without annotations.
     */
    override var param: RasterizeParameter = param
    private var renderer: PdfRendererCompat? = null
    private var pageCount: Int = 0
    /**
     * Page index 3 yields pdf_image3.png in the cache folder, so rasterizing the same page again
     * overwrites the file.
     */
    private val fileName = "pdf_image%d"

    init {
        if(!validateParameters()) {
            throw create(RasterizeException.valueOpenFailed)
        }

        initPdfRenderer()
    }

    private fun validateParameters(): Boolean {
        if (param !is PdfRasterizeParameter) return false
        // Needs a readable source, a writable cache folder and positive output sizes; any failure
        // makes the constructor throw an open-failed error.
        return ((param.srcFile.exists() && param.srcFile.canRead()) &&
                (param.cacheDir.exists() && param.cacheDir.canWrite()) &&
                (param.outputWidth > 0 && param.outputHeight > 0))
    }

    private fun initPdfRenderer() {
        try {
            val param = param as PdfRasterizeParameter
            val fileDescriptor = ParcelFileDescriptor.open(param.srcFile, ParcelFileDescriptor.MODE_READ_ONLY)
            renderer = PdfRendererCompat(fileDescriptor, param.password)
            pageCount = renderer!!.pageCount

            // The permissions masked with the print bit equal zero when printing is not granted;
            // the error thrown here is caught below, closed over and rethrown unchanged.
            if (renderer!!.userPermissions and allowPrintMask == 0L) {
                throw create(RasterizeException.valuePrintNotAllowed)
            }

        } catch (e: SecurityException) {
            // A SecurityException is read as a password problem: with a non-empty password it
            // reports a wrong password, otherwise an encrypted document.
            close()

            val param = param as PdfRasterizeParameter
            throw if(!param.password.isNullOrEmpty()) {
                create(RasterizeException.valuePwdWrong)
            } else {
                create(RasterizeException.valueEncrypted)
            }
        } catch (e: IOException) {
            close()
            throw create(RasterizeException.valueOpenFailed)
        } catch (e: RasterizeException) {
            close()
            throw e
        } catch (e: Exception) {
            close()
            throw create(RasterizeException.valueUnexpected)
        }
    }

    override fun getDocumentInfo(): DocumentInfo {
        return DocumentInfo(pageCount)
    }

    override fun rasterize(pageIndex: Int): File {
        // Valid indices run from 0 to pageCount - 1, so an empty document rejects every index.
        if(pageIndex < 0 || pageIndex >= pageCount) {
            throw create(RasterizeException.valueIndexOfBounds)
        }

        if(renderer == null) {
            throw create(RasterizeException.valueUnexpected)
        }

        var bitmap: Bitmap? = null
        renderer!!.openPage(pageIndex).use {
            try {
                val outputWidth = param.outputWidth
                val outputHeight = param.outputHeight

                val isOutputHorizontal = outputWidth > outputHeight
                val pdfPageHorizontal = it.width > it.height
                val viewportWidth: Int
                val viewportHeight: Int
                // Swaps the output size so the bitmap takes the page's orientation: output 800x600
                // with a 612x792 page gives a 600x800 bitmap.
                if(isOutputHorizontal == pdfPageHorizontal) {
                    viewportWidth = outputWidth
                    viewportHeight = outputHeight
                } else {
                    viewportWidth = outputHeight
                    viewportHeight = outputWidth
                }

                bitmap = BitmapUtil.createBitmap(viewportWidth, viewportHeight, Bitmap.Config.ARGB_8888, RasterizerType.PDF)
                // White fill first, so areas the page leaves unpainted are white rather than
                // transparent in the PNG.
                Canvas(bitmap!!).drawColor(Color.WHITE)

                val matrix = makeMatrix(viewportWidth, viewportHeight, it.width, it.height)
                val renderMode = if (param.antialias) PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY else PdfRenderer.Page.RENDER_MODE_FOR_PRINT
                // A local copy lets the is-check below smart-cast, which Kotlin does not allow on
                // a mutable property.
                val param = param
                val annotation = if (param is PdfRasterizeParameter) {
                    param.annotation
                } else {
                    false
                }
                it.render(bitmap!!, null, matrix, renderMode, annotation)

                val outputFile = File(param.cacheDir, String.format(fileName, pageIndex) + ".png")
                BitmapUtil.saveBitmap(bitmap!!, outputFile, RasterizerType.PDF)
                return outputFile
            } catch (e: RasterizeException) {
                throw e
            } catch (e: Exception) {
                throw create(RasterizeException.valueUnexpected, "unexpected exception", e)
            } finally {
                if (bitmap != null) {
                    bitmap!!.recycle()
                }
            }
        }

    }

    override fun close() {
        // Errors while closing are swallowed, so the open failure paths can call close without
        // hiding the error they throw.
        try {
            if (renderer != null) {
                renderer!!.close()
            }
            renderer = null
        } catch (ignore: Exception) {
        }
    }

    private fun makeMatrix(renderWidth: Int, renderHeight: Int, pageWidth: Int, pageHeight: Int): Matrix {
        val renderRect = Rect(0, 0, renderWidth, renderHeight)
        val pageFullRect: Rect
        // From rasterize this is true only for a square output and a wider-than-tall page, since
        // every other mismatch was already swapped.
        val isRotate = (renderWidth > renderHeight) != (pageWidth > pageHeight)
        if(isRotate) {
            pageFullRect = Rect(0, 0, pageHeight, pageWidth)
        } else {
            pageFullRect = Rect(0, 0, pageWidth, pageHeight)
        }
        // If either side is zero, both take the bitmap size, so the ratio becomes 1.
        if(pageFullRect.width() == 0 || pageFullRect.height() == 0) {
            pageFullRect.right = renderWidth
            pageFullRect.bottom = renderHeight
        }
        // A 612x792 page in 600x800 gives min(0.980, 1.010) = 0.980, then left = 0 and top = (800
        // - 776.5) / 2, truncated to 11.
        val ratio = Math.min(renderRect.width() / pageFullRect.width().toFloat(), renderRect.height() / pageFullRect.height().toFloat())
        renderRect.left = ((renderWidth - pageFullRect.width() * ratio) / 2.0f).toInt()
        renderRect.top = ((renderHeight - pageFullRect.height() * ratio) / 2.0f).toInt()
        val m = Matrix()
        m.postScale(ratio, ratio)
        // Turns the fitted page a quarter turn about the origin, then shifts it down into the
        // bitmap; the centring offset is added after the turn.
        if(isRotate) {
            m.postRotate(-90f, 0f, 0f)
            // The rect holds width and height swapped, so this equals the scaled page width and
            // brings the turned page from negative y back to 0.
            m.postTranslate(0f, pageFullRect.height() * ratio)
        }
        m.postTranslate(renderRect.left.toFloat(), renderRect.top.toFloat())

        return m
    }

    /**
     * Builds rather than throws, so callers write throw create(...).
     */
    private fun create(errorCode: Int, message: String = "Error occurred during rasterize pdf", e: Exception? = null): RasterizeException {
        return RasterizeException(RasterizerType.PDF.id, errorCode, message, e)
    }
}
