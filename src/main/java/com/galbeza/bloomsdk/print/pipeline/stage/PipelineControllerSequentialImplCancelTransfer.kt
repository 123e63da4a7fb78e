/*
 * Cancels the transfer, awaits its completion, then tells any listener on the main thread.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PipelineControllerSequentialImpl.cancelTransferAndNotify() {
    cancelTransferAsync().await()
    withContext(Dispatchers.Main) {
        jobListener?.onTransferCancelled(clonedJob.id)
    }
}
