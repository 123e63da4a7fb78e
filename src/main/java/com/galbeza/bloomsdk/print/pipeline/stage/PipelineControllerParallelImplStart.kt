/*
 * Runs the controller's stages in one coroutine scope, so a failing stage cancels the others.
 * Cancellation is only logged, while any other exception cancels everything and then reports an
 * interruption to the listener.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.toPrintException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun PipelineControllerParallelImpl.startJob() {
    try {
        coroutineScope {
            startStages(this)
        }
    } catch (exception: CancellationException) {
        // This catch comes before the Exception catch because CancellationException is a subclass
        // of Exception, so stopping is not reported as a failure.
        log("cancelled")
    } catch (exception: Exception) {
        log("caught an exception")
        // Waits for the cancellation to finish, so the listener hears of the interruption only
        // after the work has stopped.
        cancelAllAsync().await()
        // Listener is notified on the main thread
        withContext(Dispatchers.Main) {
            jobListener?.onInterrupted(
                clonedJob.id,
                exception.toPrintException()
            )
        }
    }
}
