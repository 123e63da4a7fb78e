package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun BandingPipelineControllerSequentialImpl.updateSequence(
    newJob: PrintJob,
    flags: Int
) {
    // Cancellation is caught first because it is also an Exception, so a cancelled update returns
    // quietly instead of being reported.
    try {
        // Failures in child coroutines are rethrown here.
        coroutineScope {
            runUpdate(newJob, flags, this)
        }
    } catch (e: CancellationException) {
        log("update() cancelled")
        return
    } catch (e: Exception) {
        // Stop all running stages before reporting the failure on the main thread
        log("caught an exception")
        cancelAllAsync().await()
        withContext(Dispatchers.Main) {
            notifyInterrupted(e)
        }
        return
    }
}
