/*
 * Turns each incoming page file into a page-description file, builds it with the builder from the
 * factory, and forwards it downstream until the subscribed channel ends. Built files are cached by
 * message index, so a repeated index reuses the earlier file. The blank page shares one cache key,
 * Int.MAX_VALUE, and is sent beside the page whose computed index is total - 1. A channel must be
 * subscribed before start, and subscriptions are closed when start ends or is cancelled.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.pdl.PDLBuilderFactory
import com.galbeza.bloomsdk.print.pipeline.common.Message
import com.galbeza.bloomsdk.print.pipeline.common.TwoWayStage
import java.io.File
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class BuildStage(var job: PrintJob, var pdlBuilderFactory: PDLBuilderFactory) : TwoWayStage<File, File>() {

    override val friendlyName = "BuildStageImpl"

    override suspend fun start() {
        try {
            val reader = channel ?: throw PrintUnexpectedException(msg = "subscribe a channel first")

            val pdlBuilder = pdlBuilderFactory.create(job)

            for (msg in reader) {
                // Suspends between messages so cancellation is seen and other coroutines can run.
                yield()

                // Duplex jobs with an odd page count get an extra blank page
                val blank = pdlBuilder.isSupportBlank
                        && job.printParameter.duplex != PrintDuplex.SIMPLEX
                        && msg.total % 2 == 1
                // The builder gets this position, not the raw index.
                val actualIndex = calculateActualIndex(msg.index, msg.total, job.exclusion)
                val actualTotal = if (blank) msg.total + 1 else msg.total

                // In reverse order the blank is sent before that page; otherwise it is sent after
                // it.
                if (blank && job.printParameter.reverse && actualIndex == msg.total - 1) {
                    build(Int.MAX_VALUE, actualTotal, actualIndex) { pdlBuilder.blankPageDataFile(it) }
                }

                build(msg.index, actualTotal, actualIndex) { pdlBuilder.pageDataFile(msg.data, it) }

                if (blank && !job.printParameter.reverse && actualIndex == msg.total - 1) {
                    build(Int.MAX_VALUE, actualTotal, actualIndex) { pdlBuilder.blankPageDataFile(it) }
                }
            }
        } finally {
            // Without NonCancellable, a cancelled job would skip closing subscriptions.
            withContext(NonCancellable) {
                closeSubscriptions()
            }
        }
    }

    private suspend fun build(index: Int, total: Int, pageIndex: Int, creator: (pageIndex: Int) -> File) {

        // The creator runs only on a cache miss.
        var file = getCache(index)

        if (file == null) {
            file = creator(pageIndex)

            putCache(index, file)
        }

        send(Message(index, total, file))
    }

    private fun calculateActualIndex(index: Int, total: Int, exclusion: List<Int>): Int {
        val actualExclusion = calculateActualExclusion(exclusion, job.printParameter.layout)

        // For example, total 3 with exclusion [1] gives [0, 2, 3], so index 2 maps to 1, while an
        // excluded or out-of-range index maps to -1.
        return (0 until total + actualExclusion.size).filterNot { actualExclusion.contains(it) }.indexOf(index)
    }

    private fun calculateActualExclusion(exclusion: List<Int>, layout: PrintLayout): List<Int> {
        return when (layout) {
            // Exclusions count only in the one-in-one layout.
            PrintLayout.LAYOUT_1IN1 -> exclusion
            else -> emptyList()
        }
    }
}
