/*
 * Groups incoming image files into printable pages and forwards each finished page downstream.
 * start reads messages from the subscribed channel and skips indexes in the job's exclusion set.
 * It buffers files until isReady reports a full page, then takes a cached image or builds one and
 * sends it with the page index and page count. Reverse printing flips both the buffer order and
 * the index mapping. start needs a channel subscribed first, and its finally block clears the
 * buffer and closes subscriptions.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.caps.DefaultLayoutParameterProviderImpl
import com.galbeza.bloomsdk.print.caps.LayoutParameterProvider
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.pipeline.common.LayoutListener
import com.galbeza.bloomsdk.print.pipeline.common.Message
import com.galbeza.bloomsdk.print.pipeline.common.TwoWayStage
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.math.ceil

/**
 * Layouter stage
 *
 * 1. take a file from sub channel
 * 2. layout the pages
 * 3. emit to the pub channel
 */
class LayoutStage(
    job: PrintJob,
    provider: LayoutParameterProvider = DefaultLayoutParameterProviderImpl()
) : TwoWayStage<File, File>() {
    /**
     * Held weakly so the stage does not keep the listener alive.
     */
    private var _layoutListener: WeakReference<LayoutListener>? = null
    
    var layoutListener: LayoutListener?
        get() = _layoutListener?.get()
        set(value) {
            // Assigning null is ignored, so a previously set listener stays in place.
            if (value != null) {
                _layoutListener = WeakReference(value)
            }
        }
    
    var job: PrintJob = job
    
    override val friendlyName: String
        get() = "LayoutStageImpl"

    private val layouter = LayouterImpl(provider)

    private val container: MutableList<File> = mutableListOf()

    override suspend fun start() {
        try {
            val channel = channel
                ?: throw PrintUnexpectedException(msg = "subscribe a channel first")

            // Number of source images placed on one sheet by the chosen layout.
            val pageSize = job.printParameter.layout.pageCount
            var idx = -1
            val indexes = mutableListOf<Int>()
            container.clear()
            for (message in channel) {
                yield()
                if (job.exclusion.contains(message.index)) {
                    continue
                }
                container.add(message.data)
                idx += 1

                // Counts only kept images: 10 messages with 2 excluded gives 8.
                val total = message.total - job.exclusion.size
                val currentIdx =
                    if (job.printParameter.layout == PrintLayout.LAYOUT_1IN1) { // 1-in-1拼版特殊处理
                        // Uses the incoming index directly, so excluded images are not closed up
                        // in the numbering here.
                        message.index
                    } else {
                        // With reverse on and total 8, the first kept file (idx 0) maps to index
                        // 7, so pages fill from the end.
                        calculateIndexWithoutReverse(idx, total, job.printParameter.reverse)
                    }
                indexes.add(currentIdx)

                // Check container
                if (isReady(currentIdx, total, container.size, pageSize, job.printParameter.reverse)) {
                    // Reverse if necessary
                    if (job.printParameter.reverse) {
                        container.reverse()
                    }
                    // With pageSize 4, currentIdx 5 lands on page 1, and total 9 gives ceil(9/4) =
                    // 3 pages.
                    val finalIdx = currentIdx / pageSize
                    val finalTotal = ceil(total.toFloat() / pageSize).toInt()

                    // ------------------------------------
                    // CD label: the first image is used as is, without layout
                    val item: File =
                        if (job.type == PrintSourceType.PLUGIN_LABEL &&
                                job.printParameter.mediaSize == PrintMediaSize.CDLABEL && container.isNotEmpty()
                        ) {
                            // The first buffered file becomes the page unchanged and is cached
                            // under the page index.
                            getCache(finalIdx) ?: container.first().also { putCache(finalIdx, it) }
                        } else {
                            // A cache hit for this page index skips the layout work entirely.
                            getCache(finalIdx) ?: run {
                                yield()
                                layouter.createPrintableImage(container, indexes, finalIdx, job)
                                    .also {
                                        putCache(finalIdx, it)
                                    }
                            }
                        }

                    yield()
                    send(Message(finalIdx, finalTotal, item))

                    // clear
                    container.clear()
                    indexes.clear()
                }
            }
        } finally {
            // NonCancellable lets cleanup finish even when the coroutine is being cancelled.
            withContext(NonCancellable) {
                container.clear() // For insurance
                closeSubscriptions()
                container.clear() // For insurance
            }
        }
    }

    /**
     * Notifies the layout listener that the layout expired, then clears the stage
     *
     * @see [Stage.clear]
     */
    override suspend fun clear(interrupt: Boolean) {
        // The listener hears of the expiry before the superclass clears the stage.
        layoutListener?.onLayoutExpired()
        super.clear(interrupt)
    }

    private fun isReady(index: Int, all: Int, currentSize: Int, pageSize: Int, reverse: Boolean): Boolean {
        // When everything fits on one sheet, the page is ready only once all kept files are
        // buffered.
        return if (all <= pageSize) {
            // Single Page
            currentSize == all
        } else {
            // Multi Page
            if (reverse) {
                // Reverse indexes count down, so with total 6 and pageSize 4, indexes 5 and 4 form
                // a page at 4 and indexes 3 to 0 form a page at 0.
                index % pageSize == 0
            } else {
                // Convert to atomic count
                val i = index + 1
                // Forward order closes a page after every pageSize files, or at the last file for
                // a partial final page.
                i % pageSize == 0 || i == all
            }
        }
    }

    private fun calculateIndexWithoutReverse(index: Int, all: Int, reverse: Boolean): Int {
        return if (reverse) {
            all - index - 1
        } else {
            index
        }
    }
}
