/*
 * Cancels all pipeline work, waits for the cancellation to finish, then reports the interruption
 * to the job listener on the main thread.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.toPrintException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PipelineControllerParallelImpl.interruptAll(cause: Exception?) {
    cancelAllAsync().await()
    withContext(Dispatchers.Main) {
        // A null cause is reported as a PrintUnexpectedException.
        jobListener?.onInterrupted(clonedJob.id, cause?.toPrintException() ?: PrintUnexpectedException())
    }
}
