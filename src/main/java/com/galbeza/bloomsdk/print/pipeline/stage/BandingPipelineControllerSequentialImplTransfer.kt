/*
 * Launches the transfer stage as a named lazy job in the controller's scope and waits for it.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

internal suspend fun BandingPipelineControllerSequentialImpl.runTransfer() {
    this.tJob = scope.async(
        context = CoroutineName("TransferStage"),
        start = CoroutineStart.LAZY
    ) {
        return@async tStage.start()
    }
    // await() both starts the lazy job and rethrows its failure.
    this.tJob?.let { transferJob ->
        transferJob.await()
    }
}
