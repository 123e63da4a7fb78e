// The SDK's example: does the app's part, under Robolectric (the Android host here), and no more.
// Run it with the README's command against the printer stand-in (and the Office2Image stand-in for
// Office files): -Dfile=<file to print> [-Dprinter=127.0.0.1] [-Dstore=<the stand-in's job folder>]
// [-Doffice=<the Office2Image stand-in's base URL>].
package example

import android.os.Looper
import com.galbeza.bloomsdk.capability.SNMPConnector
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.print.PrintFunction
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo
import com.galbeza.bloomsdk.print.pipeline.common.JobListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode
import com.galbeza.bloomsdk.print.pipeline.stage.PipelineControllerPoolImpl
import com.galbeza.bloomsdk.rasterizerextensionpack.office.Office2ImageService
import com.galbeza.bloomsdk.status.StatusFunction
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The runner supplies the Application whose cacheDir is handed to PrintFunction.
 */
@RunWith(RobolectricTestRunner::class)
class PrintExample {

    @Test
    fun run() {
        // A missing -Dfile throws IllegalStateException before any network use; the path itself is
        // not checked here.
        val file = File(System.getProperty("file") ?: error("name the file to print: -Dfile=<path>"))
        val address = System.getProperty("printer", "127.0.0.1")
        // Without -Doffice, the service keeps its current baseUrl.
        System.getProperty("office")?.let { Office2ImageService.baseUrl = it }

        // The device, with the functions this app uses, read from the printer.
        val print = PrintFunction(RuntimeEnvironment.getApplication().cacheDir)
        val status = StatusFunction()
        val device = Device(arrayOf(print, status), SNMPConnector(null, address))
        // Either a failed update() or a disabled device stops the run before any field of print or
        // status is read.
        if (!device.update() || !device.enabled) error("no printer answers at $address")
        println("Printer   ${device.name} (${device.vendor}), serial ${device.serialNumber}, firmware ${device.romVersion}, node ${device.nodeName}, ${device.localization} ${device.charset}")
        // The ink map keeps each supply's key with its inner value; a null map prints as null.
        println("Status    ${status.updateStatus(device)}: ${status.machineStatus.condition}, ink ${status.suppliesStatus.inkOrTonerLives?.mapValues { it.value.value }}")
        // with makes the capability the receiver, so engine, color and the rest are its
        // properties.
        with(print.capability) {
            println("Prints    ${engine}, ${color.toList()}, ${supportPDL.toList()}, duplex ${duplex.toList()}")
            println("Media     ${mediaSize.map { it.name }}, types ${mediaType.toList()}")
            println("Trays     ${inputTray.toList()}, bins ${outputBin.toList()}")
        }

        // The job, with the first PDL the printer offers and the pipeline's default config.
        val job = print.createPrintJob(arrayOf(file), PrintParameter(pdl = print.capability.supportPDL.first()), device)
        // file.extension is the text after the last dot: pdf for report.pdf, or empty when the
        // name has no dot.
        job.type = PrintSourceType.fromExt(file.extension)
        // runBlocking waits for the suspending call; a null config throws NullPointerException at
        // the !!.
        val config = runBlocking { print.createPipelineConfig(PipelineControllerMode.PARALLEL) }!!
        val listener = Listener()
        val pool = PipelineControllerPoolImpl()
        // Read before add(), so that files stored for this job are not older than this value when
        // the filter below runs.
        val sent = System.currentTimeMillis()
        pool.add(job, listener, config)
        // First wait for onStarted or an end, then call start only if the job has not already
        // ended.
        serveMainLooperUntil { listener.started || listener.end != null }
        if (listener.end == null) pool.start(job.id, null)
        // This wait is what lets the remaining callbacks arrive, because they run only while the
        // loop idles the looper.
        serveMainLooperUntil { listener.end != null }
        // complete receives true only if onTransferCompleted has set end to done.
        pool.complete(job.id, listener.end == "done")

        // Cancelled, transfer cancelled and interruption messages all fail the run with that text.
        if (listener.end != "done") error("the job did not print: ${listener.end}")
        val store = File(System.getProperty("store", "/tmp/printer-jobs"))
        // The 1000 ms slack admits files stamped up to a second before sent: with sent at 10500, a
        // lastModified of 9500 is kept. listFiles returns null for a missing folder, hence
        // orEmpty.
        val stored = store.listFiles().orEmpty().filter { it.lastModified() >= sent - 1000 }.sortedBy { it.name }
        println("Stored    ${stored.joinToString { "$it (${it.length()} bytes)" }.ifEmpty { "nothing new in $store" }}")
    }

    /** JobListener calls arrive on the main looper, which this thread serves. */
    private fun serveMainLooperUntil(done: () -> Boolean) {
        // There is no timeout: the loop ends only when done() turns true, and it checks at least
        // every 20 ms plus the time the queued tasks take.
        while (!done()) {
            // Runs every task queued on the main looper, including the listener calls.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Tells each callback as it comes. */
    private class Listener : JobListener {
        /**
         * Written in the callbacks and read by the polling loops in run().
         */
        @Volatile var started = false
        @Volatile var end: String? = null
        /**
         * Starts at -10 so the first report is printed: 0 / 10 is 0, while -10 / 10 is -1.
         */
        private var told = -10

        /**
         * take(8) keeps at most the first eight chars of the id.
         */
        private fun tell(id: String, what: String) = println("Job ${id.take(8)} $what")

        /**
         * started is set after the line is printed; the first wait in run() ends on it.
         */
        override fun onStarted(id: String) { tell(id, "started"); started = true }
        override fun onUpdateStarted(id: String) = tell(id, "update started")
        override fun onDocumentInfoObtained(id: String, info: PrintDocumentInfo) = tell(id, "has ${info.totalPageCount} page(s)")
        override fun onPageRasterized(id: String, page: Int, pageCount: Int, path: String) = tell(id, "page ${page + 1}/$pageCount rasterized: $path")
        override fun onPreviewCreated(id: String, page: Int, pageCount: Int, path: String) = tell(id, "preview ${page + 1}/$pageCount: $path")
        override fun onLayoutExpired(id: String) = tell(id, "layout expired")
        override fun onPreviewExpired(id: String) = tell(id, "preview expired")
        /**
         * toInt truncates. For example, 9.9 after 8.0 prints nothing, while 12.0 after 9.9 prints
         * progress 12%.
         */
        override fun onProgressChanged(id: String, progress: Float) {
            // Told in tens, to keep the output short.
            if (progress.toInt() / 10 != told / 10) tell(id, "progress ${progress.toInt()}%")
            // Updated on every call, not only when a line is printed.
            told = progress.toInt()
        }
        override fun onTransferCancelled(id: String) { tell(id, "transfer cancelled"); end = "transfer cancelled" }
        override fun onTransferStarted(id: String) = tell(id, "transfer started")
        /**
         * The only callback that sets end to done; value is not printed.
         */
        override fun onTransferCompleted(id: String, value: Int?, bytes: Long) { tell(id, "sent $bytes bytes"); end = "done" }
        override fun onProcessAliveNotified(id: String) {}
        override fun onCancelled(id: String) { tell(id, "cancelled"); end = "cancelled" }
        /**
         * exception may be null, and end then reads null (null).
         */
        override fun onInterrupted(id: String, exception: Exception?) {
            end = "${exception?.message} ($exception)"
            tell(id, "interrupted: $end")
        }
    }
}
