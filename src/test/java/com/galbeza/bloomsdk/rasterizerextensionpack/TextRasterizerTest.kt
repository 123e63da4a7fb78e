/*
 * Paginates the same German text, saved once in UTF-8 and once in ISO-8859-1, with TextRasterizer.
 * It checks that both encodings render identical pages, that an index past the last page is
 * refused, and that the first two pages have different footers. Pages are 400 by 300 pixels at 72
 * dpi, and footer samples a fixed box of pixels so footers can be compared.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import com.galbeza.bloomsdk.rasterizerextensionpack.text.TextRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.text.TextRasterizer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextRasterizerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private fun param(file: File) = TextRasterizeParameter(file, tmp.root, 400, 300, false, dpi = 72)

    /** Dark pixels right of the (short) text lines and above the bottom padding: the footer. */
    private fun Bitmap.footer() = (100 until 264).flatMap { y -> (190 until 260).map { x -> Color.red(getPixel(x, y)) < 128 } }

    @Test
    fun paginatesTextInTwoEncodingsWithFooter() {
        // Sixty lines containing ü, ß and ö, which the two charsets encode differently, so
        // identical output needs each file's encoding to be detected.
        val text = (1..60).joinToString("\n") { "Zeile $it: Grüße aus Köln" }
        val pages = listOf(Charsets.UTF_8, Charsets.ISO_8859_1).map { charset ->
            val file = tmp.newFile().apply { writeText(text, charset) }
            TextRasterizer(param(file)).use { r ->
                val images = List(r.getDocumentInfo().totalPageCount) { BitmapFactory.decodeFile(r.rasterize(it).path) }
                // Index totalPageCount is one past the last page.
                assertEquals(RasterizeException.valueIndexOfBounds, errorValue { r.rasterize(images.size) })
                images
            }
        }
        assertTrue(pages[0].size > 1)
        // Both encodings were detected: the same text on the same pages.
        assertEquals(pages[0].size, pages[1].size)
        // sameAs compares the size, the config and every pixel.
        pages[0].indices.forEach { assertTrue(pages[0][it].sameAs(pages[1][it])) }
        // Each page carries its own number in the footer.
        assertTrue(pages[0][0].footer().contains(true))
        assertNotEquals(pages[0][0].footer(), pages[0][1].footer())
    }
}
