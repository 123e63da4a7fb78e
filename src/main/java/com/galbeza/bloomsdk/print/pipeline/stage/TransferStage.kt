/*
 * Turns page files arriving on the stage's input channel into a print job and pushes it through a
 * Transferer. start() first replays pages already cached, then reads the channel, caching each
 * page and sending it wrapped in headers and footers built by a lazily created PDLBuilder. Once
 * the channel closes, it resends cached pages for each extra copy and then sends the job footer.
 * The first page sent opens the transfer and carries the job header, while completedPages, total,
 * sent and cancelling are shared between start(), the cancel methods and the progress callback.
 * clear() resets that state and drops the builder and transferer so the next run creates fresh
 * ones.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.net.Network
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.client.TransferState
import com.galbeza.bloomsdk.print.network.ProgressCallback
import com.galbeza.bloomsdk.print.pdl.PDLBuilder
import com.galbeza.bloomsdk.print.pdl.PDLBuilderFactory
import com.galbeza.bloomsdk.print.pipeline.common.Message
import com.galbeza.bloomsdk.print.pipeline.common.OneWayInStage
import com.galbeza.bloomsdk.print.pipeline.common.TransferListener
import com.galbeza.bloomsdk.print.transfer.Transferer
import com.galbeza.bloomsdk.print.transfer.TransfererFactory
import java.io.File
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

open class TransferStage(
    var job: PrintJob,
    val pdlBuilderFactory: PDLBuilderFactory,
    val transfererFactory: TransfererFactory,
    var network: Network? = null
) :
    OneWayInStage<File, File>(), ProgressCallback {

    /**
     * Created on first use by the transferer getter, with this stage as its progress callback;
     * clear() sets it back to null.
     */
    private var _transferer: Transferer? = null

    private var _builder: PDLBuilder? = null

    /**
     * Set once any page has gone to the transferer; start() sends the job footer only when it is
     * true, and cancel() closes the transferer only when it is false.
     */
    protected var sent = false

    /**
     * Set by cancel() so that start() neither reports an interruption nor sends the job footer.
     */
    private var cancelling = false

    private var exception: Exception? = null

    /**
     * Page count taken from incoming messages; physicalTotal multiplies it by the copy count.
     */
    private var total = 0

    /**
     * Counts page sends across all copies, whether or not they succeeded; zero means the next send
     * opens the transfer.
     */
    protected var completedPages = 0

    /**
     * Held weakly so the stage does not keep its listener alive.
     */
    private var _transferListener: WeakReference<TransferListener>? = null

    var transferListener: TransferListener?
        get() = _transferListener?.get()
        set(value) {
            // Assigning null leaves the previous listener in place.
            if (value != null) {
                _transferListener = WeakReference(value)
            }
        }

    /**
     * For example, 4 pages with a copy count of 3 give 12 page sends for progress.
     */
    protected val physicalTotal: Int
        get() = total * job.printParameter.count

    override val friendlyName: String = "TransferStageImpl"

    protected val builder: PDLBuilder
        get() {
            if (null == _builder) _builder = pdlBuilderFactory.create(job)
            return _builder!!
        }

    private val transferer: Transferer
        get() {
            if (null == _transferer) _transferer = transfererFactory.create(job, this)
            return _transferer!!
        }

    /**
     * Needs a subscribed channel; exceptions other than cancellation are stored and reported
     * through onInterrupted unless cancel() was called.
     */
    override suspend fun start() {
        try {
            if (null == channel) throw PrintUnexpectedException(msg = "subscribe a channel first")

            transferer.verifyDestination(
                job.destinationDevice,
                network
            )

            stageListener?.onStarted(uuid)

            // Reverse printing sends pages by descending cache key, otherwise ascending.
            val keys = cacheKeys().let {
                if (job.printParameter.reverse) it.sortedDescending() else it.sorted()
            }

            // send pages already held in the cache
            for (key in keys) {
                // Keys whose cached file is gone are skipped.
                getCache(key)?.let {
                    yield()
                    send(Message(calculateActualIndex(key, total, job.exclusion), total, it))
                    yield()
                }
            }

            // Each incoming page is cached before it is sent so that sendCopies can replay it for
            // later copies.
            for (message in channel!!) {
                putCache(message.index, message.data)
                total = message.total
                yield()
                send(
                    Message(
                        calculateActualIndex(
                            message.index,
                            total,
                            job.exclusion
                        ), message.total, message.data
                    )
                )
                yield()
            }

            // Copies after the first come from the cache, and only after the channel has closed.
            if (job.printParameter.count >= 2) {
                sendCopies()
            }
        } catch (e: CancellationException) {
            // Cancellation is only logged: no interruption is reported and exception stays null.
            log("transfer cancelled")
        } catch (e: Exception) {
            exception = e
            if (!cancelling) stageListener?.onInterrupted(uuid, e)
        } finally {
            // NonCancellable lets the footer still go out when the coroutine itself was cancelled.
            withContext(NonCancellable) {
                if (sent && !cancelling && exception == null) send(jobFooter)
            }
        }
    }

    /**
     * Exceptions from the transferer are swallowed; once cancelling is set, start() will not send
     * the footer.
     */
    fun cancel() {
        try {
            cancelling = true
            transferer.cancel(false)
            if (!sent) transferer.close()
        } catch (ignore: Exception) {
        // mostly ignore any exceptions.
        }
    }

    /**
     * Unlike cancel(), this leaves cancelling unset and never closes the transferer, so a start()
     * still running can send the job footer afterwards.
     */
    fun forceCancel() {
        try {
            transferer.cancel(false)
        } catch (ignore: Exception) {
            // mostly ignore any exceptions.
        }
    }

    override suspend fun clear(fromClose: Boolean) {
        super.clear(fromClose)

        _builder = null
        _transferer = null
        completedPages = 0
        // total is reset through completedPages, which is already zero here.
        total = completedPages

        sent = false
        cancelling = false
        exception = null
    }

    /**
     * The first page is recognised by completedPages being zero: it starts the transfer and puts
     * the job header, plus the identifier when supported, ahead of its page header. reduce joins
     * the parts into one array and never sees an empty list, because the page header is always
     * added.
     */
    private suspend fun send(message: Message<File>): Boolean {
        val firstPage = completedPages == 0
        if (firstPage) startTransfer()

        yield()
        val headerData = mutableListOf<ByteArray>().apply {
            if (firstPage) {
                add(jobHeader)
                if (builder.isSupportIdentifier)
                    add(identifier)}
            add(getPageHeader(message.data, message.index))
        }.reduce { acc, bytes -> acc + bytes }

        total = message.total
        return send(
            if (headerData.isNotEmpty()) headerData else null,
            getPageContents(message.data),
            if (builder.isSupportPageFooter) getPageFooter(message.index) else null,
            firstPage
        )
    }

    /**
     * completedPages grows even when the state is not SUCCESS; subclasses receive first to tell
     * the opening page apart.
     */
    protected open fun send(
        header: ByteArray?,
        contents: ByteArray,
        footer: ByteArray?,
        first: Boolean
    ): Boolean {
        sent = true
        // The state is compared by identity with TransferState.SUCCESS.
        val result = transferer.send(header, contents, footer) === TransferState.SUCCESS
        completedPages++
        return result
    }

    /**
     * Sends a final block (the job footer from start), ends the transfer and reports the external
     * id and bytes sent.
     */
    protected open suspend fun send(data: ByteArray): Boolean {
        val result = transferer.send(data) === TransferState.SUCCESS
        transferer.end()
        transferListener?.onTransferCompleted(transferer.externalId, transferer.sizeSent)
        return result
    }

    /**
     * Copies 2 through count each replay every cached page in the same order start used; with a
     * count of 3, the cached pages go out twice more.
     */
    private suspend fun sendCopies() {
        val count = job.printParameter.count
        if (2 > count) return

        for (copy in 2..count) {
            val keys = cacheKeys().let {
                if (job.printParameter.reverse) it.sortedDescending() else it.sorted()
            }
            for (key in keys) {
                yield()
                // The flag marks the first page sent in this copy.
                sendCopies(key, copy, key == keys.first())
                yield()
            }
        }
    }

    /**
     * Returns false without sending when the index is not cached; the return inside apply leaves
     * this function because apply is inline. The page header and footer use the index mapped by
     * calculateActualIndex, and the send is never flagged as first.
     */
    private fun sendCopies(index: Int, copy: Int, first: Boolean): Boolean {
        val headerData = mutableListOf<ByteArray>().apply {

            // Only the first page sent of each copy (the highest index when printing in reverse)
            // gets the copy separator and, when a separator is required, the identifier.
            if (first) {
                // The separator carries the copy number.
                if (builder.separatorRequired(job.printParameter)) add(getSeparator(copy))
                if (builder.isSupportIdentifier
                    && builder.separatorRequired(job.printParameter))
                    add(identifier)
            }
            val file = getCache(index) ?: return false
            add(getPageHeader(file, calculateActualIndex(index, total, job.exclusion)))
        }.reduce { acc, bytes -> acc + bytes }

        val pageContents = getCache(index) ?: return false
        return send(
            if (headerData.isNotEmpty()) headerData else null,
            getPageContents(pageContents),
            if (builder.isSupportPageFooter) getPageFooter(calculateActualIndex(index, total, job.exclusion)) else null,
            false
        )
    }

    /**
     * Called from send for the first page of each run.
     */
    protected open fun startTransfer() {
        transferer.start(network)
    }

    protected open val jobHeader: ByteArray
        get() = builder.jobHeaderData()

    /**
     * Separators and the job footer are compressed with true, the other parts with false.
     */
    protected open fun getSeparator(copy: Int): ByteArray {
        return builder.separatorData(copy).let {
                if (builder.isSupportCompress())
                    builder.compressData(it, true)
                else it
            }
    }

    protected open val identifier: ByteArray
        get() = builder.identifierData().let {
                if (builder.isSupportCompress())
                    builder.compressData(it, false)
                else it
            }

    protected open fun getPageHeader(file: File, index: Int): ByteArray {
        return builder.pageHeaderData(file, index).let {
            if (builder.isSupportCompress())
                builder.compressData(it, false)
            else it
        }
    }

    protected open fun getPageContents(file: File): ByteArray {
        return file.readBytes().let {
            if (builder.isSupportCompress())
                builder.compressData(it, false)
            else it
        }
    }

    protected open fun getPageFooter(index: Int): ByteArray {
        return builder.pageFooterData(index).let {
            if (builder.isSupportCompress())
                builder.compressData(it, false)
            else it
        }
    }

    protected open val jobFooter: ByteArray
        get() = builder.jobFooterData().let {
                if (builder.isSupportCompress())
                    builder.compressData(it, true)
                else it
            }

    /**
     * Maps a cache index to its position among non-excluded pages. Example: total 3 with exclusion
     * [1] in the 1-in-1 layout gives range 0 until 4 without 1, that is [0, 2, 3], so index 2
     * becomes 1 and index 3 becomes 2; Int.MAX_VALUE maps to total - 1.
     */
    private fun calculateActualIndex(original: Int, total: Int, exclusion: List<Int>): Int {
        val calculated = calculateActualExclusion(exclusion, job.printParameter.layout)

        // page indices that are not excluded, in order
        val range = (0 until total + calculated.size).filterNot { i -> calculated.contains(i) }

        return when (original) {
            Int.MAX_VALUE -> total -1    // last index
            else -> range.indexOf(original)
        }
    }

    private fun calculateActualExclusion(
        exclusion: List<Int>,
        layout: PrintLayout
    ): List<Int> {
        // exclusions only apply to the 1-in-1 layout
        return if (layout != PrintLayout.LAYOUT_1IN1) {
            // Other layouts ignore the exclusion list entirely.
            mutableListOf()
        } else exclusion
    }

    /**
     * The transferer combines its in-page progress with completed page sends out of physicalTotal,
     * scaled to complete.
     */
    override fun onProgressUpdated(progress: Float) {
        val finalProgress =
            transferer.calculateProgress(
                physicalTotal,
                completedPages,
                complete,
                progress
            )
        log("progress: $finalProgress")
        transferListener?.onProgressChanged(finalProgress)
    }

    override fun onProcessAliveNotified() {
        // Forwarded unchanged to the listener, if one is still reachable.
        transferListener?.onProcessAliveNotified()
    }

    companion object {
        /**
         * Upper bound of the progress scale passed to calculateProgress.
         */
        const val complete = 100f
    }
}
