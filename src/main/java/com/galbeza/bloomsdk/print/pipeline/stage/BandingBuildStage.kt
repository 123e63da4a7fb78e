/*
 * Turns each entry of the job's source into a page data file and sends it downstream with its
 * index and the page count. start feeds the pages in order through build, which reuses a cached
 * file for that index before asking the builder to make one.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.pdl.PDLBuilderFactory
import com.galbeza.bloomsdk.print.pipeline.common.Message
import com.galbeza.bloomsdk.print.pipeline.common.OneWayOutStage
import java.io.File
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield

class BandingBuildStage(
    var job: PrintJob,
    var pdlBuilderFactory: PDLBuilderFactory
) : OneWayOutStage<File>() {
    override val friendlyName: String = "BandingBuildStageImpl"

    override suspend fun start() {
        try {
            stageListener?.onStarted(uuid)

            val builder = pdlBuilderFactory.create(job)

            val count = job.source.size
            for (i in 0 until count) {
                // Suspension point between pages, so a cancelled job stops before the next page is
                // built.
                yield()

                val message = Message(i, count, job.source[i])

                build(message.index, count, message.index) { builder.pageDataFile(message.data, it) }
            }
        } finally {
            // Subscriptions are released whether the loop ends, fails or is cancelled.
            withContext(NonCancellable) {
                closeSubscriptions()
            }
        }
    }

    private suspend fun build(
        id: Int,
        count: Int,
        index: Int,
        builder: (Int) -> File
    ) {
        // Reuse a cached page file when available, otherwise build and cache it
        val result = getCache(id) ?: builder(index).also { putCache(id, it) }
        send(Message(id, count, result))
    }
}
