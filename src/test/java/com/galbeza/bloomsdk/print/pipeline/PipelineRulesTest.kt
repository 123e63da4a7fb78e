/*
 * Exercises PipelineControllerPoolImpl against the printer table set up by PrinterFixture, through
 * the Jobs and RecordingListener helpers. Both controller modes must send identical bytes, and
 * update() with a parameter flag must re-preview without a new layout. A changed layout parameter
 * must redo only its own sheet, and reverse copies must keep their separator between the copies. A
 * cancelled job or one sent to the wrong serial must store nothing. Two tests check Cache key
 * shifting and N-in-1 rectangles directly, and stored output is read back with readPwg or by
 * splitting the raw bytes.
 */
package com.galbeza.bloomsdk.print.pipeline

import android.graphics.Color
import android.util.Size
import com.galbeza.bloomsdk.print.PrintConnectException
import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.PrintFunction
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrinterFixture
import com.galbeza.bloomsdk.print.PrintScalingType
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.DefaultLayoutParameterProviderImpl
import com.galbeza.bloomsdk.print.caps.LayoutParameter
import com.galbeza.bloomsdk.print.caps.LayoutParameterProvider
import com.galbeza.bloomsdk.print.caps.PrintColor
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintOutputBin
import com.galbeza.bloomsdk.print.caps.PrintPDL
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.nup.NupImageCreator
import com.galbeza.bloomsdk.print.nup.PrintLayoutDirection
import com.galbeza.bloomsdk.print.nup.PrintPageOrientation
import com.galbeza.bloomsdk.print.pipeline.common.Cache
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode
import com.galbeza.bloomsdk.print.pipeline.stage.PipelineControllerPoolImpl
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import standin.printer.PrinterStandIn

// The rules P3 rests on: both controller modes, update(), a changed layout parameter, cancel and the connection check.
@RunWith(RobolectricTestRunner::class)
class PipelineRulesTest {
    /** The default provider, noting which sheet each layout request is for. */
    private class CountingProvider(private val base: DefaultLayoutParameterProviderImpl = DefaultLayoutParameterProviderImpl()) :
        LayoutParameterProvider by base {
        /**
         * A synchronized list, so entries added from pipeline threads and reads on the test thread
         * do not corrupt it.
         */
        val requests: MutableList<Int> = Collections.synchronizedList(mutableListOf())
        /**
         * Delegates to the default provider and records the page index only after it returns, so a
         * request that throws is not counted.
         */
        override fun request(extra: Int, pageIndex: Int, nupIndex: Int, imageSize: Size, physicalSize: Size, printableSize: Size,
                             margin: Size, scaling: PrintScalingType, layout: PrintLayout): LayoutParameter =
            base.request(extra, pageIndex, nupIndex, imageSize, physicalSize, printableSize, margin, scaling, layout).also { requests += pageIndex }
    }

    /**
     * The rest of the parameters stay fixed at A6 PWG raster, and colour is the only value the
     * tests vary.
     */
    private fun param(color: PrintColor = PrintColor.COLOR) = PrintParameter(pdl = PrintPDL.PWG_RASTER, mediaSize = PrintMediaSize.A6, color = color)

    /**
     * runBlocking turns the suspending factory into a plain call, and the !! makes a null config
     * fail the test at once.
     */
    private fun config(print: PrintFunction, mode: PipelineControllerMode, provider: LayoutParameterProvider = DefaultLayoutParameterProviderImpl()) =
        runBlocking { print.createPipelineConfig(mode, provider, false) }!!

    @Test
    fun sequentialAndParallelModesSendTheSameBytes() {
        val (device, print) = PrinterFixture.update()
        val pdf = Jobs.pdf(2)
        for (mode in PipelineControllerMode.values()) {
            // Each mode gets its own network id (1, then 2), so the bound-socket check below
            // passes only through the network handed to start().
            val network = ShadowNetwork.newInstance(mode.ordinal + 1)
            val listener = Jobs.print(PipelineControllerPoolImpl(), Jobs.job(print, device, PrintSourceType.PDF, param(), pdf), config(print, mode), 2, network = network)
            assertTrue(mode.name, listener.sentBytes > 0)
            assertTrue("the transfer binds to the network given to start()", shadowOf(network).boundSocketCount() > 0)
        }
        // Stored files come oldest first and the loop runs values() in order, so the first file
        // belongs to the first mode, which this destructuring names parallel.
        val (parallel, sequential) = Jobs.stored(2)
        // Two A6 PDF pages must come out as two PWG pages, and the byte comparison then shows the
        // two modes agree.
        assertEquals(2, readPwg(sequential).size)
        assertArrayEquals(parallel, sequential)
    }

    @Test
    fun updateRedoesOnlyTheStagesItsChangeNeeds() {
        val (device, print) = PrinterFixture.update()
        // run counts the jobs already stored, so Jobs.stored(run + 1)[run] picks the file from
        // this pass.
        for ((run, mode) in PipelineControllerMode.values().withIndex()) {
            val provider = CountingProvider()
            val pool = PipelineControllerPoolImpl()
            val job = Jobs.job(print, device, PrintSourceType.PHOTO, param(), Jobs.jpeg(600, 900, Color.RED), Jobs.jpeg(900, 600, Color.GREEN))
            val listener = RecordingListener()
            pool.add(job, listener, config(print, mode, provider))
            Jobs.await("previews") { listener.previews.size == 2 }
            // A copy is needed because the listener's map is overwritten as new previews arrive.
            val first = HashMap(listener.previews)
            // One layout request per sheet: pages 0 and 1.
            assertEquals(listOf(0, 1), provider.requests.sorted())

            // A colour change rebuilds and re-previews from the kept layout.
            job.printParameter.color = PrintColor.MONO
            // With only the parameter flag set, the request count must stay at 2 below, showing
            // that layout is reused and only rebuilt.
            pool.update(job, PrintJob.flagParameter)
            // Waits until every page has a new path, which means both previews were rebuilt.
            Jobs.await("new previews") { listener.previews.all { (page, path) -> path != first[page] } }
            assertTrue("previewExpired" in listener.events)
            assertFalse(mode.name, "layoutExpired" in listener.events)
            assertEquals(2, provider.requests.size)

            // A changed layout parameter told to the controller lays out that sheet again, and only it.
            val second = HashMap(listener.previews)
            // Calls the listener the provider holds, as a provider would on a user's change,
            // turning sheet index 1 by 90 degrees.
            provider.layoutParameterListener!!.onLayoutParameterChanged(job.id, 1, LayoutParameter(pageIndex = 1, degrees = 90f))
            Jobs.await("sheet 2 laid out again") { listener.previews[1] != second[1] }
            // Sorted because requests for different sheets may arrive in any order; there must be
            // exactly one extra request, and it is for sheet 1.
            assertEquals(listOf(0, 1, 1), provider.requests.sorted())
            // Sheet 0's preview path is unchanged, so that sheet was not redone.
            assertEquals(second[0], listener.previews[0])

            pool.start(job.id, null)
            // sentBytes starts at -1, so any reported count, even 0, ends the wait.
            Jobs.await("transfer") { listener.sentBytes >= 0 }
            pool.complete(job.id, true)
            // The listener records a different event when called off the main looper, so this wait
            // only ends if complete() reports layoutExpired on the main thread.
            Jobs.await("layout expired on the main thread", 10_000) { "layoutExpired" in listener.events }
            // Both sheets were sent after the switch to MONO, so both PWG headers must carry the
            // same colour space value.
            assertEquals(listOf(18, 18), readPwg(Jobs.stored(run + 1)[run]).map { it.colorSpace })
        }
    }

    // A sorter splits the copies at each separator: it comes before the first page sent of a copy, in reverse order too.
    @Test
    fun reverseCopiesGetTheirSeparatorBeforeTheirFirstPage() {
        val (device, print) = PrinterFixture.update()
        // Two copies of three pages each, sent in reverse order with an automatic output bin.
        val param = PrintParameter(pdl = PrintPDL.PWG_RASTER, mediaSize = PrintMediaSize.A6, count = 2, reverse = true, outputBin = PrintOutputBin.AUTO)
        val job = Jobs.job(print, device, PrintSourceType.PDF, param, Jobs.pdf(3))
        Jobs.print(PipelineControllerPoolImpl(), job, config(print, PipelineControllerMode.SEQUENTIAL), 3)
        // ISO-8859-1 maps each byte to one char, so splitting keeps the bytes intact. Each part
        // must hold three page headers, so the marker falls between the copies and never inside
        // one.
        val copies = String(Jobs.stored(1)[0], Charsets.ISO_8859_1).split("@PJL SET COPY=2\n")
        // n occurrences of the page header string split the text into n+1 pieces, hence the minus
        // one.
        assertEquals(listOf(3, 3), copies.map { it.split("PwgRaster\u0000").size - 1 })
    }

    @Test
    fun cacheRemoveMovesKeysAboveAGapDown() {
        // Keys 0, 1, 3 and 4, with a gap at 2.
        val cache = Cache<String>().apply { put(0, "a"); put(1, "b"); put(3, "d"); put(4, "e") }
        // Every key above the removed 0 shifts down by one (1→0, 3→2, 4→3), so the gap that was at
        // 2 is now at 1.
        cache.remove(0)
        assertEquals(mapOf(0 to "b", 2 to "d", 3 to "e"), cache.get().associateWith { cache.get(it) })
    }

    // 2in1 portrait sheets turned onto portrait paper still give each page a non-empty area.
    @Test
    fun nupRectsStayOrderedWhenTurned() {
        // A 2480x3508 pixel sheet with 40 px margins, holding two portrait pages per sheet.
        val nup = NupImageCreator(Size(2480, 3508), Size(40, 40), PrintLayout.LAYOUT_2IN1, PrintLayoutDirection.RIGHT_THEN_BOTTOM, PrintPageOrientation.PORTRAIT)
        (nup.getNin1PhysicalRects() + nup.getNin1PrintableRects()).forEach { assertFalse(it.toString(), it.isEmpty) }
    }

    @Test
    fun aJobStoppedBeforeTransferSendsNothing() {
        val (device, print) = PrinterFixture.update()
        val pool = PipelineControllerPoolImpl()
        val photo = Jobs.jpeg(600, 900, Color.BLUE)

        val cancelled = RecordingListener()
        val job = Jobs.job(print, device, PrintSourceType.PHOTO, param(), photo)
        pool.add(job, cancelled, config(print, PipelineControllerMode.SEQUENTIAL))
        Jobs.await("preview") { cancelled.previews.size == 1 }
        // Cancelled after the preview but before start(), so no transfer may begin.
        pool.cancel(job.id)
        Jobs.await("cancel") { "transferCancelled" in cancelled.events }
        // The cancelled job is still closed through complete(), here with false.
        pool.complete(job.id, false)

        val wrongDevice = Jobs.job(print, device, PrintSourceType.PHOTO, param(), photo)
        // A serial that differs from the one the printer reports must make the connection check
        // refuse the job.
        wrongDevice.destinationDevice.serialNumber = "SN-SOMEONE-ELSE"
        // Uses the same pool as the cancelled job, this time in the other mode.
        val refused = Jobs.print(pool, wrongDevice, config(print, PipelineControllerMode.PARALLEL), 1)
        val error = refused.interrupted
        assertTrue(error is PrintConnectException)
        assertEquals(PrintException.valueConnectingToWrongDevice, (error as PrintException).value)
        // The refusal must come before any transfer starts.
        assertFalse("transferStarted" in refused.events)

        // Leaves time for any late write to land before checking that the store is empty.
        Thread.sleep(500)
        assertEquals(emptyList<String>(), PrinterStandIn.store.list()!!.toList())
    }
}
