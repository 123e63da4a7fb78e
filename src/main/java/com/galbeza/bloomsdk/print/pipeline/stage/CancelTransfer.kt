package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PipelineControllerParallelImpl.cancelTransfer() {
    // Wait until the transfer cancellation has completed before notifying
    cancelTransferAsync().await()

    // The listener is called on the main dispatcher, and the notification is skipped when no
    // listener is set.
    withContext(Dispatchers.Main) {
        jobListener?.onTransferCancelled(clonedJob.id)
    }
}
