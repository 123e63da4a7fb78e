/*
 * Turns a print job's source files into one image file per page and sends each downstream as a
 * Message carrying its index and the page total, in reverse order when the job asks for it. Photo
 * jobs send each source file unchanged, office jobs rasterize every page into the cache before
 * sending any, and other single documents are rasterized and sent page by page. When the
 * rasterizer reports that a result is not ready, document info and pages are retried within both a
 * retry count and a millisecond budget. The listener hears about the document and each page, and
 * subscriptions are closed when start ends, whether it succeeds, fails or is cancelled.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.os.SystemClock
import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.TypeConverter
import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo
import com.galbeza.bloomsdk.print.pipeline.common.Message
import com.galbeza.bloomsdk.print.pipeline.common.OneWayOutStage
import com.galbeza.bloomsdk.print.pipeline.common.RasterizeListener
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeNotYetException
import com.galbeza.bloomsdk.rasterizerextensionpack.Rasterizer
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class RasterizeStage(
    var job: PrintJob
) : OneWayOutStage<File>() {
    override val friendlyName: String = "RasterizeStageImpl"

    /**
     * Held through a weak reference, so this reads null once the listener has been
     * garbage-collected. Assigning null is ignored, so an earlier listener stays in place.
     */
    var rasterizeListener: RasterizeListener?
        get() = _rasterizeListener?.get()
        set(value) {
            if (value != null) {
                _rasterizeListener = WeakReference(value)
            }
        }

    private var _rasterizeListener: WeakReference<RasterizeListener>? = null

    /**
     * Only office jobs use this count; the other paths resolve their retry to 1.
     */
    private val retry = 30
    /**
     * Time budget in milliseconds, that is 60 seconds, shared by all attempts of one call.
     */
    private val timeoutMs = 60000

    /**
     * Document info kept across runs so processOffice can skip querying the rasterizer. clear
     * resets it.
     */
    private var documentInfo: PrintDocumentInfo? = null

    override suspend fun start() {
        stageListener?.onStarted(uuid)
        if (job.source.isEmpty()) {
            throw PrintExecutionException(
                PrintException.valueOpenFailed,
                "Source file cannot be empty"
            )
        }

        // Photo jobs may have many sources, but any other type accepts exactly one.
        if (!job.type.isPhoto && job.source.size > 1) {
            throw PrintExecutionException(
                PrintException.valueUnsupportedFormat,
                "print multiple document is unsupported yet"
            )
        }

        try {
            if (job.type.isPhoto) {
                // Each photo file counts as one page, so the page total is the number of files.
                rasterizeListener?.onDocumentObtained(PrintDocumentInfo(job.source.size))
                if (job.printParameter.reverse) {
                    // With 3 files this sends indices 2, 1, 0, each with a page total of 3.
                    for (i in job.source.size - 1 downTo 0) {
                        // Yielding between pages lets a cancellation stop the loop.
                        yield()
                        send(i, job.source.size, job.source[i])
                    }
                } else {
                    for (i in 0 until job.source.size) {
                        yield()
                        send(i, job.source.size, job.source[i])
                    }
                }
            } else if (job.type.isOffice) {
                processOffice(job.source.first())
            } else {
                process(job.source.first())
            }
        } finally {
            // NonCancellable lets the cleanup suspend and finish even when start exits because of
            // a cancellation.
            withContext(NonCancellable) {
                closeSubscriptions()
            }
        }
    }

    override suspend fun clear(force: Boolean) {
        documentInfo = null
        super.clear(force)
    }

    @Throws(PrintExecutionException::class, RasterizeException::class)
    private suspend fun processOffice(file: File) {
        RasterizerFactory.create(file, job).use { rasterizer ->
            val retry = if (job.type.isOffice) retry else 1
            // Elvis binds looser than the safe call. A cached value is therefore used as is and
            // skips the empty check, while freshly fetched info is checked for at least one page.
            // A null result becomes a timeout error.
            val info: PrintDocumentInfo = documentInfo
                ?: getDocumentInfo(rasterizer, retry, timeoutMs)
                ?.also { inf ->
                    if (inf.totalPageCount <= 0) {
                        throw PrintExecutionException(
                            PrintException.valueOpenFailed,
                            "Empty document"
                        )
                    }
                }
                ?: throw PrintExecutionException(
                    PrintException.valueTimeout,
                    "getDocumentInfo() cannot completed"
                )
            documentInfo = info
            rasterizeListener?.onDocumentObtained(info)

            val pageCount = info.totalPageCount
            // Rasterize every page into the cache before sending any of them.
            for (page in 0 until pageCount) {
                // A page already in the cache is not rasterized again.
                yield()
                (getCache(page)
                    ?: rasterize(rasterizer, page, retry, timeoutMs)
                    ?.also { putCache(page, it) }
                    ?: throw PrintExecutionException(
                        PrintException.valueTimeout,
                        "rasterize() cannot completed"
                    ))
            }

            val pages = if (job.printParameter.reverse) {
                (0 until pageCount).reversed()
            } else {
                0 until pageCount
            }

            // Pages whose cache entry is absent are skipped, yet every message still carries the
            // full page count.
            pages.forEach { page ->
                getCache(page)?.let { cache ->
                    send(page, pageCount, cache)
                }
            }
        }
    }

    @Throws(PrintExecutionException::class, RasterizeException::class)
    private suspend fun process(file: File) {
        RasterizerFactory.create(file, job).use { rasterizer ->
            val retry = if (job.type.isOffice) retry else 1
            // This path ignores the cached documentInfo and asks the rasterizer on every run.
            val info = getDocumentInfo(rasterizer, retry, timeoutMs)
                ?: throw PrintExecutionException(
                    PrintException.valueTimeout,
                    "getDocumentInfo() cannot completed"
                )
            if (info.totalPageCount <= 0) {
                throw PrintExecutionException(
                    PrintException.valueOpenFailed,
                    "Empty document"
                )
            }
            rasterizeListener?.onDocumentObtained(info)

            val pageCount = info.totalPageCount

            val pages =
                if (job.printParameter.reverse)
                    (0 until pageCount).reversed()
                else (0 until pageCount)

            for (page in pages) {
                yield()
                // A cached page is sent directly. Otherwise it is rasterized, cached and then
                // sent, and a null result aborts the job.
                val source = getCache(page)
                    ?: rasterize(rasterizer, page, retry, timeoutMs)
                    ?.also { putCache(page, it) }
                    ?: throw PrintExecutionException(
                        PrintException.valueTimeout,
                        "rasterize() cannot completed"
                    )
                // The count equals pageCount whichever direction the range runs.
                send(page, pages.count(), source)
            }
        }
    }

    // Retries while the rasterizer is not ready yet, giving up once the timeout would be exceeded.
    private suspend fun getDocumentInfo(
        rasterizer: Rasterizer,
        retry: Int,
        timeoutMs: Int
    ): PrintDocumentInfo? {
        // currentThreadTimeMillis counts only this thread's running time, and delay does not add
        // to it. For that reason the waits are summed separately in waitedMs.
        val startMs = SystemClock.currentThreadTimeMillis()
        var waitedMs = 0L
        for (i in 0 until retry) {
            yield()
            try {
                return TypeConverter.toPrintDocumentInfo(
                    rasterizer.getDocumentInfo(),
                    true
                )
            } catch (e: RasterizeNotYetException) {
                yield()
                val waitMs = e.waitTimeSec * 1000L
                val nowMs = SystemClock.currentThreadTimeMillis()
                // Example: timeout 60000 and waitTimeSec 5 give 5000 ms waits. Once waitedMs
                // reaches 55000 and about no time has elapsed, 0 + 55000 + 5000 >= 60000, so the
                // call returns null instead of waiting again.
                if (nowMs - startMs + waitedMs + waitMs >= timeoutMs) {
                    return null
                }
                delay(waitMs)
                waitedMs += waitMs
            }
        }
        // This is also reached after the last attempt's delay, so with a retry count of 1 the call
        // waits once and then returns null.
        return null
    }

    // Retries while the page is not ready yet, giving up once the timeout would be exceeded.
    private suspend fun rasterize(
        rasterizer: Rasterizer,
        page: Int,
        retry: Int,
        timeoutMs: Int
    ): File? {
        val startMs = SystemClock.currentThreadTimeMillis()
        var waitedMs = 0L
        for (i in 0 until retry) {
            yield()
            try {
                return rasterizer.rasterize(page)
            } catch (e: RasterizeNotYetException) {
                yield()
                val waitMs = e.waitTimeSec * 1000L
                val nowMs = SystemClock.currentThreadTimeMillis()
                // The budget check is the same as in getDocumentInfo. Running out of time returns
                // null, which the callers turn into a timeout error.
                if (nowMs - startMs + waitedMs + waitMs >= timeoutMs) {
                    return null
                }
                delay(waitMs)
                waitedMs += waitMs
            }
        }
        // The retry count was used up before a page arrived.
        return null
    }

    /**
     * The listener is told before the message is sent downstream, and it receives the file path
     * rather than the file.
     */
    private suspend fun send(page: Int, pageCount: Int, source: File) {
        rasterizeListener?.onPageRasterized(page, pageCount, source.path)
        send(Message(page, pageCount, source))
    }
}
