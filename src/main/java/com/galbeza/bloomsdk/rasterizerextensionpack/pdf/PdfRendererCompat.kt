package com.galbeza.bloomsdk.rasterizerextensionpack.pdf

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.RenderParams
import android.os.Build
import android.os.ParcelFileDescriptor

import java.io.FileDescriptor
import java.io.FileInputStream

/**
 * [PdfRenderer] with a password and the document's user permissions. A missing or wrong password
 * throws SecurityException, a file that cannot be opened IOException. close() also closes [input],
 * as PdfRenderer does.
 */
class PdfRendererCompat(input: ParcelFileDescriptor, password: String?) : AutoCloseable {

    companion object {
        /** Every bit set, as for a document without an encryption dictionary. */
        private const val allPermissions = 0xFFFFFFFFL

        /**
         * The /P entry of the encryption dictionary, which is never itself encrypted. Read before
         * the renderer takes the descriptor; the renderer seeks back to the start.
         */
        private fun readUserPermissions(fd: FileDescriptor): Long {
            // The stream is not closed: that would close the caller's descriptor.
            val pdf = String(FileInputStream(fd).readBytes(), Charsets.ISO_8859_1)
            val encrypt = Regex("/Encrypt\\s*(?:(\\d+)\\s+(\\d+)\\s+R)?").find(pdf) ?: return allPermissions
            val (num, gen) = encrypt.destructured
            // A referenced dictionary is read at the object's last definition, a direct one in place.
            val start = if (num.isEmpty()) encrypt.range.last else
                Regex("(?<!\\d)$num\\s+$gen\\s+obj").findAll(pdf).lastOrNull()?.range?.last ?: return allPermissions
            return Regex("/P\\s*(-?\\d+)").find(pdf, start)?.groupValues?.get(1)?.toLong() ?: allPermissions
        }
    }

    /** Bit 0x4 allows printing. */
    val userPermissions: Long = readUserPermissions(input.fileDescriptor)

    // A password is passed from Android 15 on; older renderers open no file that needs one.
    private val renderer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        PdfRenderer(input, LoadParams.Builder().apply { password?.let { setPassword(it) } }.build())
    } else {
        PdfRenderer(input)
    }

    val pageCount: Int
        get() = renderer.pageCount

    fun openPage(index: Int): Page = Page(renderer.openPage(index))

    override fun close() {
        renderer.close()
    }

    class Page(private val page: PdfRenderer.Page) : AutoCloseable {
        val width: Int
            get() = page.width
        val height: Int
            get() = page.height

        /**
         * [renderMode] is [PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY] or RENDER_MODE_FOR_PRINT;
         * [annotation] draws text and highlight annotations, from Android 15 on.
         */
        fun render(bitmap: Bitmap, clip: Rect?, transform: Matrix?, renderMode: Int, annotation: Boolean) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                val flags = if (annotation) {
                    RenderParams.FLAG_RENDER_TEXT_ANNOTATIONS or RenderParams.FLAG_RENDER_HIGHLIGHT_ANNOTATIONS
                } else {
                    0
                }
                page.render(bitmap, clip, transform, RenderParams.Builder(renderMode).setRenderFlags(flags).build())
            } else {
                page.render(bitmap, clip, transform, renderMode)
            }
        }

        override fun close() {
            page.close()
        }
    }
}
