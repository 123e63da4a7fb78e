/*
 * Gives the pipeline tests a loop that serves the main looper while polling a condition, and a
 * fixed call order for printing a job. It also gives readers that walk the PWG raster and BR-JPC
 * byte streams PrinterStandIn stored. Jobs.print follows the order the pool needs: add, wait for
 * previews, start, wait for a transfer result or an interruption, then complete. readPwg and
 * readBrJpc advance a byte index and assert every framing marker and size, so a stream that is cut
 * short or misframed fails the test rather than yielding fewer pages.
 */
package com.galbeza.bloomsdk.print.pipeline

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Network
import android.os.Looper
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.print.PrintFunction
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo
import com.galbeza.bloomsdk.print.pipeline.common.JobListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerPool
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.printer.PrinterStandIn

// Test helper for the pipeline tests: inputs made in code, a JobListener that records what it hears,
// and readers of the PWG raster and BR-JPC bytes the printer stand-in stored.

/** Records the callbacks; the controller holds it weakly, so a test keeps it in a local. */
internal class RecordingListener : JobListener {
    /**
     * Thread-safe collections and volatile fields let await() see values that callbacks wrote on
     * any thread.
     */
    val events: MutableList<String> = Collections.synchronizedList(mutableListOf())
    /**
     * Maps a page index to its latest preview path; a re-preview replaces the entry.
     */
    val previews = ConcurrentHashMap<Int, String>()
    /** Pixel size of each preview file when it was reported (complete() deletes the files). */
    val previewSizes = ConcurrentHashMap<Int, Pair<Int, Int>>()
    @Volatile var pageCount = 0
    @Volatile var interrupted: Exception? = null
    /**
     * -1 means no transfer result yet, since 0 is a valid completed size.
     */
    @Volatile var sentBytes = -1L

    override fun onStarted(id: String) { events += "started" }
    override fun onUpdateStarted(id: String) { events += "updateStarted" }
    override fun onDocumentInfoObtained(id: String, info: PrintDocumentInfo) { pageCount = info.totalPageCount }
    override fun onPageRasterized(id: String, page: Int, pageCount: Int, path: String) {}
    override fun onPreviewCreated(id: String, page: Int, pageCount: Int, path: String) {
        previews[page] = path
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // inJustDecodeBounds reads only the dimensions, no pixels.
        BitmapFactory.decodeFile(path, bounds)
        previewSizes[page] = bounds.outWidth to bounds.outHeight
    }
    /**
     * Records a different string when called off the main looper, so a wait for "layoutExpired"
     * cannot pass on the wrong thread.
     */
    override fun onLayoutExpired(id: String) { events += if (Looper.myLooper() == Looper.getMainLooper()) "layoutExpired" else "layoutExpired off the main thread" }
    override fun onPreviewExpired(id: String) { events += "previewExpired" }
    override fun onProgressChanged(id: String, progress: Float) {}
    override fun onTransferCancelled(id: String) { events += "transferCancelled" }
    override fun onTransferStarted(id: String) { events += "transferStarted" }
    override fun onTransferCompleted(id: String, value: Int?, bytes: Long) { sentBytes = bytes }
    override fun onProcessAliveNotified(id: String) {}
    override fun onCancelled(id: String) { events += "cancelled" }
    override fun onInterrupted(id: String, exception: Exception?) { interrupted = exception }
}

/**
 * Shared helpers that build jobs and inputs, drive the pool and collect stored output, with files
 * created in the application's cache directory.
 */
internal object Jobs {
    private val dir get() = RuntimeEnvironment.getApplication().cacheDir

    /** Serves the main looper (where JobListener calls go) until [done] holds. */
    fun await(what: String, timeoutMs: Long = 120_000, done: () -> Boolean) {
        // A wall-clock deadline bounds the wait, and check throws IllegalStateException naming
        // what was awaited.
        val end = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            // Robolectric's main looper does not run on its own, so idling it runs queued listener
            // calls and lets done() see their effects.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One last idle after the condition holds delivers callbacks posted in the meantime.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The type is set after createPrintJob, replacing whatever it assigned.
     */
    fun job(print: PrintFunction, device: Device, type: PrintSourceType, param: PrintParameter, vararg files: File): PrintJob =
        print.createPrintJob(arrayOf(*files), param, device).also { it.type = type }

    /** add → previews (or the first stage start) → start(id) → onTransferCompleted → complete. */
    fun print(pool: PipelineControllerPool, job: PrintJob, config: PipelineConfig, sheets: Int, listener: RecordingListener = RecordingListener(), network: Network? = null): RecordingListener {
        pool.add(job, listener, config)
        // With sheets 0 there are no previews to count, so the started event ends the wait
        // instead.
        await("$sheets previews") { if (sheets > 0) listener.previews.size == sheets else "started" in listener.events }
        pool.start(job.id, network)
        // Either outcome ends the wait, a transfer size or an interruption; otherwise it runs
        // until the default deadline.
        await("transfer") { listener.sentBytes >= 0 || listener.interrupted != null }
        // complete(true) is called even after an interruption.
        pool.complete(job.id, true)
        return listener
    }

    /** The data files the stand-in stored (LPR data files and port 9100 connections), oldest first. */
    fun stored(count: Int): List<ByteArray> {
        var files = emptyList<File>()
        await("$count stored jobs", 10_000) {
            // Files ending in .part are left out, and sorting by name gives the oldest-first
            // order.
            files = PrinterStandIn.store.listFiles { f: File -> "-lpr-dfA" in f.name || f.name.endsWith("-9100.prn") }
                .orEmpty().filterNot { it.name.endsWith(".part") }.sortedBy { it.name }
            files.size >= count
        }
        // More files than count also fails here, since the wait only required at least count.
        assertEquals(count, files.size)
        return files.map { it.readBytes() }
    }

    fun pdf(pages: Int): File = File.createTempFile("doc", ".pdf", dir).also { file ->
        PDDocument().use { doc ->
            repeat(pages) { i ->
                val page = PDPage(PDRectangle.A6)
                doc.addPage(page)
                // Each page's rectangle sits 30 points right of the one before (x 20, 50, 80…), so
                // the pages differ.
                PDPageContentStream(doc, page).use { it.addRect(20f + 30 * i, 40f, 100f, 200f); it.fill() }
            }
            doc.save(file)
        }
    }

    fun jpeg(width: Int, height: Int, color: Int): File = File.createTempFile("photo", ".jpg", dir).also { file ->
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        // A coloured rectangle over the middle half on white: for 600x900 it runs from (150,225)
        // to (450,675).
        Canvas(bitmap).apply { drawColor(Color.WHITE) }.drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, android.graphics.Paint().also { it.color = color })
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    fun text(lines: Int): File = File.createTempFile("notes", ".txt", dir).also { file ->
        file.writeText((1..lines).joinToString("\n") { "Line $it of the stand-in print test" })
    }
}

/** One PWG raster page: its 1796-byte header (big-endian fields). */
internal class PwgPage(private val header: ByteBuffer) {
    /**
     * Absolute reads on the sliced buffer, so offsets count from the header's start; ByteBuffer
     * reads big-endian by default.
     */
    fun field(offset: Int) = header.getInt(offset)
    val duplex get() = field(272)
    val resolution get() = field(276) to field(280)
    val tumble get() = field(368)
    val size get() = field(372) to field(376)
    val bitsPerPixel get() = field(388)
    val colorSpace get() = field(400)
}

/** Reads PJL, "RaS2", then each header and its page data, decoding the data to the header's size. */
internal fun readPwg(data: ByteArray): List<PwgPage> {
    // ISO-8859-1 maps each byte to one char, so indexes into text equal indexes into data.
    val text = String(data, Charsets.ISO_8859_1)
    assertTrue(text.startsWith("\u001b%-12345X@PJL") && "@PJL ENTER LANGUAGE=PWGRASTER\r\n" in text)
    // The first page header begins right after the four-byte "RaS2".
    var p = text.indexOf("RaS2") + 4
    val pages = mutableListOf<PwgPage>()
    while (text.startsWith("PwgRaster\u0000", p)) {
        // slice() makes offset 0 the header's first byte for PwgPage.
        val page = PwgPage(ByteBuffer.wrap(data, p, 1796).slice())
        p += 1796
        // For example, 24 bits per pixel gives 3 bytes per pixel.
        val bytesPerPixel = page.bitsPerPixel / 8
        var rows = 0
        while (rows < page.size.second) {
            // Each line group opens with an unsigned repeat byte n covering n+1 lines, so 0 means
            // one line and 255 means 256.
            rows += (data[p++].toInt() and 0xff) + 1
            var x = 0
            while (x < page.size.first) {
                // Read signed: 0..127 is a run of c+1 copies of one stored pixel, and -128..-1 is
                // 1-c literal pixels. For example, 3 gives 4 pixels from one stored pixel, and -2
                // gives 3 stored pixels.
                val c = data[p++].toInt()
                val literal = if (c >= 0) 1 else 1 - c
                x += if (c >= 0) c + 1 else literal
                // A run stores one pixel, while a literal block stores each of its pixels.
                p += literal * bytesPerPixel
            }
            // Runs must fill the line exactly, so overshooting the width fails.
            assertEquals("line width", page.size.first, x)
        }
        assertEquals("page height", page.size.second, rows)
        pages += page
    }
    // After the last page only the PJL end-of-job may follow.
    assertTrue("job footer", text.startsWith("\u001b%-12345X@PJL EOJ", p))
    return pages
}

/** Reads a BR-JPC job: PJL header, then per page its record header and JPEG chunks; gives each page's JPEG size next to the header's. */
internal fun readBrJpc(data: ByteArray): List<Pair<Pair<Int, Int>, Pair<Int, Int>>> {
    val text = String(data, Charsets.ISO_8859_1)
    val enter = "@PJL ENTER LANGUAGE=BRJPC\n"
    assertTrue(text.startsWith("\u001b%-12345X@PJL\n@PJL JOB\n") && enter in text)
    // Skips the fixed-length block after the language line to reach the first page record.
    var p = text.indexOf(enter) + enter.length + 4096 + 7
    // Little-endian, low byte first: bytes 0x34, 0x12 give 0x1234, which is 4660.
    fun u16(at: Int) = (data[at].toInt() and 0xff) + (data[at + 1].toInt() and 0xff) * 256
    val pages = mutableListOf<Pair<Pair<Int, Int>, Pair<Int, Int>>>()
    while (text.startsWith("\u001b\u007c\u0002\u0000", p)) {
        // The header's width and height are read at offsets 12 and 14 of a 46-byte record.
        val header = u16(p + 12) to u16(p + 14)
        p += 46
        val jpeg = ByteArrayOutputStream()
        // Chunks repeat until the four-byte end marker; each is a tag byte, a u16 length, one
        // unread byte, then that many JPEG bytes.
        while (!text.startsWith("\u0047\u0000\u0000\u00ff", p)) {
            // Any byte other than the chunk tag here means the framing is off.
            assertEquals(0x47, data[p].toInt())
            jpeg.write(data, p + 4, u16(p + 1))
            p += 4 + u16(p + 1)
        }
        p += 4
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Decoding the bounds of the joined chunks gives the real JPEG size, to set beside the
        // header's.
        BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size(), bounds)
        pages += header to (bounds.outWidth to bounds.outHeight)
    }
    // The last page record must be followed by this job footer.
    assertTrue("job footer", text.startsWith("\u001b@\u001b%-12345X@PJL EOJ", p))
    return pages
}
