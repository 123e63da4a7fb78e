/*
 * Cancels the pipeline's transfer and tells the job listener once that cancellation has completed.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BandingPipelineControllerSequentialImpl.cancelCoroutine() {

    cancelTransferAsync().await()

    // Listener callbacks are delivered on the main dispatcher, after the awaited cancellation.
    withContext(Dispatchers.Main) {
        jobListener?.onTransferCancelled(clonedJob.id)
    }
}
