/*
 * Awaits cancelAllAsync, then reports the interruption and its cause to the job listener on the
 * main dispatcher.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.toPrintException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun BandingPipelineControllerSequentialImpl.interruptedCoroutine(cause: Exception?) {

    cancelAllAsync().await()

    withContext(Dispatchers.Main) {
        // A null cause is reported as a PrintUnexpectedException, so the listener is never handed
        // a null error.
        jobListener?.onInterrupted(
            clonedJob.id,
            cause?.toPrintException() ?: PrintUnexpectedException(),
        )
    }
}
