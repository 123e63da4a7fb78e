/*
 * Renders small PDFs built with PDFBox through PdfRasterizer and checks image sizes, where the
 * drawn square lands, and the errors for encrypted and unprintable files. Each page carries a
 * black square near its top-left corner, so the darkness of pixels at known spots shows the page's
 * placement and rotation. errorValue turns a RasterizeException into its value so it can be
 * compared.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.galbeza.bloomsdk.rasterizerextensionpack.pdf.PdfRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.pdf.PdfRasterizer
import java.io.File
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.encryption.AccessPermission
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PdfRasterizerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * Letter in points; rendered at 612 × 792 pixels, one point becomes one pixel.
     */
    private val portrait = PDRectangle(612f, 792f)
    private val landscape = PDRectangle(792f, 612f)

    /** One page per size, each with a black 50 pt square 10 pt from its top-left corner. */
    private fun pdf(vararg sizes: PDRectangle, policy: StandardProtectionPolicy? = null): File = tmp.newFile().also { file ->
        PDDocument().use { doc ->
            for (size in sizes) {
                val page = PDPage(size).also { doc.addPage(it) }
                // PDF y runs up from the bottom, so height − 60 puts the 50 pt square 10 to 60 pt
                // below the top edge and 10 to 60 pt from the left.
                PDPageContentStream(doc, page).use { it.addRect(10f, size.height - 60f, 50f, 50f); it.fill() }
            }
            // protect sets the encryption that save then writes.
            policy?.let { doc.protect(it) }
            doc.save(file)
        }
    }

    private fun rasterizer(file: File, width: Int, height: Int, password: String? = null) =
        PdfRasterizer(PdfRasterizeParameter(file, tmp.root, width, height, true, false, password))

    /**
     * A pixel counts as dark when its red channel is below 128.
     */
    private fun Bitmap.dark(x: Int, y: Int) = Color.red(getPixel(x, y)) < 128

    @Test
    fun pagesLandWhereThePagePutThem() {
        val file = pdf(portrait, landscape)
        rasterizer(file, 612, 792).use { r ->
            assertEquals(2, r.getDocumentInfo().totalPageCount)
            val first = BitmapFactory.decodeFile(r.rasterize(0).path)
            // (35, 35) lies inside the square, which spans 10 to 60 on both axes, and (90, 35)
            // lies to its right.
            assertEquals(listOf(612, 792, true, false), listOf(first.width, first.height, first.dark(35, 35), first.dark(90, 35)))
            // A landscape page gets a landscape image.
            val second = BitmapFactory.decodeFile(r.rasterize(1).path)
            // (35, 90) lies below the square on the landscape page.
            assertEquals(listOf(792, 612, true, false), listOf(second.width, second.height, second.dark(35, 35), second.dark(35, 90)))
        }
        // Square output: the landscape page is turned a quarter left and centred, 90 px each side.
        rasterizer(file, 792, 792).use { r ->
            val turned = BitmapFactory.decodeFile(r.rasterize(1).path)
            // Turned left, page point (x, y) lands at (y + 90, 792 − x), because the 612-wide
            // turned page is centred with (792 − 612) / 2 = 90 on each side. The square's centre
            // (35, 35) goes to (125, 757). (35, 757) falls in the left margin, and (125, 667) maps
            // back to page point (125, 35), right of the square.
            assertEquals(listOf(true, false, false), listOf(turned.dark(125, 757), turned.dark(35, 757), turned.dark(125, 667)))
        }
    }

    @Test
    fun passwordAndPrintPermission() {
        val locked = pdf(portrait, policy = StandardProtectionPolicy("owner", "user", AccessPermission()))
        // With no password given, the locked file fails with valueEncrypted.
        assertEquals(RasterizeException.valueEncrypted, errorValue { rasterizer(locked, 100, 100) })
        // A wrong password is told apart from a missing one.
        assertEquals(RasterizeException.valuePwdWrong, errorValue { rasterizer(locked, 100, 100, "guess") })
        // The user password opens the file, and the square renders where it does on an unlocked
        // page.
        rasterizer(locked, 612, 792, "user").use {
            assertEquals(true, BitmapFactory.decodeFile(it.rasterize(0).path).dark(35, 35))
        }
        val noPrint = AccessPermission().apply { setCanPrint(false) }
        // An empty user password lets the file open without one, so this refusal comes from the
        // print permission alone.
        val unprintable = pdf(portrait, policy = StandardProtectionPolicy("owner", "", noPrint))
        assertEquals(RasterizeException.valuePrintNotAllowed, errorValue { rasterizer(unprintable, 100, 100) })
    }
}

/** The error value a rasterizer call fails with, or -1. */
fun errorValue(block: () -> Unit): Int = try {
    // Returns -1 when the block finishes. Any exception other than RasterizeException propagates.
    block()
    -1
} catch (e: RasterizeException) {
    e.value
}
