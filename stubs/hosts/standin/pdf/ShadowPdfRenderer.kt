// Stand-in for Android's PdfRenderer under Robolectric (which has none): PDFBox opens the descriptor's PDF, reports pages in points and renders a page into the Bitmap through the Matrix.
package standin.pdf

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.pdf.LoadParams
import android.graphics.pdf.PdfRenderer
import android.graphics.pdf.RenderParams
import android.os.ParcelFileDescriptor
import java.awt.Color
import java.awt.geom.AffineTransform
import java.awt.image.BufferedImage
import java.io.FileInputStream
import org.apache.pdfbox.Loader
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException
import org.apache.pdfbox.rendering.PDFRenderer
import org.apache.pdfbox.rendering.RenderDestination
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Registered for all tests in robolectric.properties (`shadows=`). */
@Implements(PdfRenderer::class)
class ShadowPdfRenderer {
    @RealObject
    private lateinit var real: PdfRenderer
    private lateinit var input: ParcelFileDescriptor
    lateinit var document: PDDocument

    /** Like the platform: reads from the start; a missing or wrong password is a SecurityException. */
    @Implementation
    protected fun __constructor__(input: ParcelFileDescriptor, params: LoadParams) {
        this.input = input
        val bytes = FileInputStream(input.fileDescriptor).also { it.channel.position(0) }.readBytes()
        document = try {
            Loader.loadPDF(bytes, params.password)
        } catch (e: InvalidPasswordException) {
            throw SecurityException("Password required to access document")
        }
    }

    @Implementation
    protected fun getPageCount(): Int = document.numberOfPages

    @Implementation
    protected fun openPage(index: Int): PdfRenderer.Page = ReflectionHelpers.callConstructor(
        PdfRenderer.Page::class.java,
        ClassParameter.from(PdfRenderer::class.java, real),
        ClassParameter.from(Int::class.javaPrimitiveType, index)
    )

    /** Closes the document and, as the platform does, the descriptor. */
    @Implementation
    protected fun close() {
        document.close()
        input.close()
    }
}

@Implements(PdfRenderer.Page::class)
class ShadowPdfPage {
    private lateinit var document: PDDocument
    private var index = 0

    @Implementation
    protected fun __constructor__(renderer: PdfRenderer, index: Int) {
        document = Shadow.extract<ShadowPdfRenderer>(renderer).document
        this.index = index
    }

    /** The crop box in points, turned by the page's /Rotate. */
    private fun size(): Pair<Int, Int> {
        val page = document.getPage(index)
        val box = page.cropBox
        return if (page.rotation % 180 != 0) Pair(box.height.toInt(), box.width.toInt()) else Pair(box.width.toInt(), box.height.toInt())
    }

    @Implementation
    protected fun getWidth(): Int = size().first

    @Implementation
    protected fun getHeight(): Int = size().second

    /**
     * Draws the page over the bitmap's pixels, page points mapped by [transform], inside [clip].
     * The page area is cleared to white first (PDFBox does so), then annotations are drawn only
     * when a render flag asks for them.
     */
    @Implementation
    protected fun render(bitmap: Bitmap, clip: Rect?, transform: Matrix?, params: RenderParams) {
        val w = bitmap.width
        val h = bitmap.height
        val pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val image = BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB)
        image.setRGB(0, 0, w, h, pixels, 0, w)
        val g = image.createGraphics()
        g.background = Color.WHITE
        clip?.let { g.clipRect(it.left, it.top, it.width(), it.height()) }
        val v = FloatArray(9).also { (transform ?: Matrix()).getValues(it) }
        g.transform(AffineTransform(v[Matrix.MSCALE_X], v[Matrix.MSKEW_Y], v[Matrix.MSKEW_X], v[Matrix.MSCALE_Y], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]))
        val renderer = PDFRenderer(document)
        if (params.renderFlags == 0) renderer.setAnnotationsFilter { false }
        val destination = if (params.renderMode == RenderParams.RENDER_MODE_FOR_PRINT) RenderDestination.PRINT else RenderDestination.VIEW
        renderer.renderPageToGraphics(index, g, 1f, 1f, destination)
        g.dispose()
        image.getRGB(0, 0, w, h, pixels, 0, w)
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h)
    }

    @Implementation
    protected fun close() {
    }
}
