/*
 * Runs the start coroutine in a child scope; cancellation returns quietly, while other exceptions
 * cancel all stages and then report the interruption on the main thread.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun BandingPipelineControllerSequentialImpl.startPipeline() {
    try {
        coroutineScope {
            this@startPipeline.startCoroutine(scope = this)
        }
    } catch (e: CancellationException) {
        // Caught before Exception, or cancellation would count as a failure.
        log("start() cancelled")
        return
    } catch (ex: Exception) {
        log("caught an exception")
        this.cancelAllAsync().await()
        withContext(Dispatchers.Main) {
            this@startPipeline.notifyStartInterrupted(e = ex)
        }
    }
}
