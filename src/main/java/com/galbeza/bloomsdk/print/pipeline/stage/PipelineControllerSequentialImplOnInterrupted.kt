/*
 * Cancels all work, awaits it, then reports the interruption to any listener on the main thread.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.toPrintException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PipelineControllerSequentialImpl.onInterruptedAndNotify(
    cause: Exception?
) {
    cancelAllAsync().await()
    withContext(Dispatchers.Main) {
        // A null cause becomes PrintUnexpectedException; others pass through toPrintException.
        jobListener?.onInterrupted(
            clonedJob.id,
            cause?.toPrintException()
                ?: PrintUnexpectedException()
        )
    }
}
