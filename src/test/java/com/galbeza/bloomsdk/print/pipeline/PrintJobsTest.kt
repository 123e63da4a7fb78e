/*
 * Prints PDF, photo, text and banded jobs through the pipeline controller pools to the printer
 * that PrinterFixture sets up. It then reads the stored job bytes back with readPwg and readBrJpc
 * and checks page sizes, raster headers, page sides and what each listener recorded. Each test
 * starts from PrinterFixture.update(), builds a PipelineConfig with config and runs jobs through
 * Jobs.print. The tests read Jobs.stored(n) in the order the jobs were sent, so adding or
 * reordering a job shifts every later index.
 */
package com.galbeza.bloomsdk.print.pipeline

import android.graphics.Color
import com.galbeza.bloomsdk.print.PrintFunction
import com.galbeza.bloomsdk.print.PrinterFixture
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.DefaultLayoutParameterProviderImpl
import com.galbeza.bloomsdk.print.caps.PrintColor
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.caps.PrintMargin
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintPDL
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.network.TransferringRoute
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode
import com.galbeza.bloomsdk.print.pipeline.stage.BandingPipelineControllerPoolImpl
import com.galbeza.bloomsdk.print.pipeline.stage.PipelineControllerPoolImpl
import com.galbeza.bloomsdk.print.network.SocketImpl
import com.galbeza.bloomsdk.print.pdl.BrJpcBuilder
import java.net.InetAddress
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

// P3, P4, P5: jobs printed through the pool to the printer stand-in, its stored bytes read back.
@RunWith(RobolectricTestRunner::class)
class PrintJobsTest {
    /**
     * A6 in pixels at 300 by 300 dpi, the size that expected pages and previews are compared
     * against.
     */
    private val a6 = PrintMediaSize.A6.getSizeInPixel(300, 300)

    /**
     * Runs the suspending createPipelineConfig on the test thread, and the !! turns a null config
     * into a NullPointerException, so the test fails at setup. The defaults are parallel mode with
     * banding off, and only the banding test changes them.
     */
    private fun config(print: PrintFunction, banding: Boolean = false, mode: PipelineControllerMode = PipelineControllerMode.PARALLEL): PipelineConfig =
        runBlocking { print.createPipelineConfig(mode, DefaultLayoutParameterProviderImpl(), banding) }!!

    /**
     * PWG raster parameters on A6, simplex with one page per sheet unless a test overrides them.
     */
    private fun pwg(color: PrintColor, duplex: PrintDuplex = PrintDuplex.SIMPLEX, layout: PrintLayout = PrintLayout.LAYOUT_1IN1) =
        PrintParameter(pdl = PrintPDL.PWG_RASTER, mediaSize = PrintMediaSize.A6, color = color, duplex = duplex, layout = layout)

    @Test
    fun pdfAndJpegPrintAsPwgRasterOverLpr() {
        val (device, print) = PrinterFixture.update()
        val pool = PipelineControllerPoolImpl()
        val pdf = Jobs.pdf(2)
        // A 2-page PDF in mono on the long edge, expected as two A6 pages in the first stored job.
        val duplex = Jobs.print(pool, Jobs.job(print, device, PrintSourceType.PDF, pwg(PrintColor.MONO, PrintDuplex.LONG_EDGE), pdf), config(print), 2)
        val photo = Jobs.print(pool, Jobs.job(print, device, PrintSourceType.PHOTO, pwg(PrintColor.COLOR), Jobs.jpeg(800, 1200, Color.RED)), config(print), 1)
        // The same two pages laid out 2-in-1 should fill a single sheet.
        val twoInOne = Jobs.print(pool, Jobs.job(print, device, PrintSourceType.PDF, pwg(PrintColor.MONO, layout = PrintLayout.LAYOUT_2IN1), pdf), config(print), 1)

        val stored = Jobs.stored(3)
        // The destructuring relies on the stored jobs coming back in print order: mono duplex,
        // colour photo, 2-in-1.
        val (mono, colour, halved) = stored.map { readPwg(it) }
        assertEquals(2, mono.size)
        mono.forEach {
            assertEquals(a6, it.size)
            assertEquals(300 to 300, it.resolution)
            assertEquals(18 to 8, it.colorSpace to it.bitsPerPixel)
            // LONG_EDGE shows in each page header as duplex 1 with tumble 0.
            assertEquals(1 to 0, it.duplex to it.tumble)
        }
        assertEquals(1, colour.size)
        assertEquals(listOf(a6, 19, 24, 0), colour[0].let { listOf(it.size, it.colorSpace, it.bitsPerPixel, it.duplex) })
        assertEquals(1, halved.size)

        // Pairs each job's listener with its sheet count. Index i also picks the stored bytes, so
        // this list must follow the print order above.
        listOf(duplex to 2, photo to 1, twoInOne to 1).forEachIndexed { i, (listener, sheets) ->
            assertEquals(null, listener.interrupted)
            assertEquals((0 until sheets).toSet(), listener.previews.keys)
            assertEquals(List(sheets) { a6 }, listener.previewSizes.values.toList())
            // The listener's sent byte count must be positive and no larger than what the printer
            // stored for that job.
            assertTrue(listener.sentBytes in 1..stored[i].size.toLong())
            assertTrue("transferStarted" in listener.events)
        }
    }

    @Test
    fun textPrintsAsBrJpcOverPort9100() {
        val (device, print) = PrinterFixture.update()
        val param = PrintParameter(pdl = PrintPDL.BRJPC, mediaSize = PrintMediaSize.A6, color = PrintColor.COLOR)
        val job = Jobs.job(print, device, PrintSourceType.TEXT, param, Jobs.text(80))
        // Sends this job over port 9100 instead of the route the device came with.
        job.destinationDevice.transferringRoute = TransferringRoute.PORT_9100
        val listener = RecordingListener()
        Jobs.print(PipelineControllerPoolImpl(), job, config(print), 0, listener)

        // readBrJpc yields one pair per page, the size in the page header and the size of its
        // JPEG, and both must match.
        val pages = readBrJpc(Jobs.stored(1)[0])
        // Every page is expected at the printable area of A6 with NORMAL margins at 300 dpi for
        // this printer's engine.
        val area = PrintMargin.NORMAL.getPrintableArea(PrintMediaSize.A6, print.capability.engine, PrintResolution(300, 300))
        // The text must need at least two pages, and the stored pages and previews must both match
        // the listener's page count.
        assertTrue(listener.pageCount >= 2)
        assertEquals(listener.pageCount, pages.size)
        assertEquals(listener.pageCount, listener.previews.size)
        pages.forEach { (header, jpeg) -> assertEquals(area.width() to area.height(), header); assertEquals(header, jpeg) }
        assertTrue(listener.sentBytes > 0)
        // A caller asking for a single attempt still connects.
        assertTrue(SocketImpl(InetAddress.getLoopbackAddress(), 443).run { connect(1000, 1, null).also { close() } })
        // The job header names no paper that pjlPaper would turn into A4, and keeps ASCII digits in any locale.
        val photo = PrintParameter(pdl = PrintPDL.BRJPC, mediaSize = PrintMediaSize.PHOTO2L)
        val locale = Locale.getDefault()
        // The header is built under ar-EG, and the finally restores the original locale even if
        // the builder throws, so later tests run under their own locale.
        Locale.setDefault(Locale("ar", "EG"))
        val header = try { String(BrJpcBuilder(photo, job.destinationDevice, PrintSourceType.TEXT, job.workDir).jobHeaderData()) } finally { Locale.setDefault(locale) }
        assertFalse("PAPER" in header)
        // JOBTIME must be exactly 14 ASCII digits followed by a newline.
        assertTrue(Regex("JOBTIME=\\d{14}\n").containsMatchIn(header))
    }

    // Every copy of a duplex job with an excluded page numbers its pages the same way, so each keeps its side.
    @Test
    fun copiesKeepThePageSidesOfTheFirst() {
        val (device, print) = PrinterFixture.update()
        val param = PrintParameter(pdl = PrintPDL.BRJPC, mediaSize = PrintMediaSize.A6, duplex = PrintDuplex.LONG_EDGE, count = 2)
        // Excluding entry 1 leaves two of the three pages in each copy, so four pages are expected
        // in all.
        val job = Jobs.job(print, device, PrintSourceType.PDF, param, Jobs.pdf(3)).apply { exclusion = mutableListOf(1) }
        job.destinationDevice.transferringRoute = TransferringRoute.PORT_9100
        Jobs.print(PipelineControllerPoolImpl(), job, config(print), 2)
        // ISO-8859-1 maps each byte to exactly one char, so the regex runs over the raw bytes. It
        // captures the byte that follows each marker, searched lazily within 60 chars.
        val sides = Regex("\u001b\\|\u0002\u0000\u00f0[\\s\\S]{0,60}?2R([\u0001\u0002])").findAll(String(Jobs.stored(1)[0], Charsets.ISO_8859_1))
        // The captured bytes must repeat 1, 2 for each copy.
        assertEquals(listOf(1, 2, 1, 2), sides.map { it.groupValues[1][0].code }.toList())
    }

    @Test
    fun bandingPoolSendsPreRenderedBands() {
        val (device, print) = PrinterFixture.update()
        // Four blue JPEG bands, each A6 wide and a quarter of its height by integer division.
        val bands = (0 until 4).map { Jobs.jpeg(a6.first, a6.second / 4, Color.BLUE) }
        val job = Jobs.job(print, device, PrintSourceType.PHOTO, pwg(PrintColor.COLOR), *bands.toTypedArray())
        // A shadow network with id 7 is handed to Jobs.print, and boundSocketCount below checks
        // that a socket was bound to it.
        val network = ShadowNetwork.newInstance(7)
        val listener = Jobs.print(BandingPipelineControllerPoolImpl(), job, config(print, banding = true, mode = PipelineControllerMode.SEQUENTIAL), 0, network = network)

        val pages = readPwg(Jobs.stored(1)[0])
        // The four bands must arrive as one A6 page.
        assertEquals(1, pages.size)
        assertEquals(a6, pages[0].size)
        assertTrue(listener.sentBytes > 0)
        assertTrue(shadowOf(network).boundSocketCount() > 0)
    }
}
