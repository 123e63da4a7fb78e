/*
 * Passes an exception straight to the job listener as an interruption, without cancelling anything
 * first.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.toPrintException

internal fun BandingPipelineControllerSequentialImpl.notifyStartInterrupted(e: Exception) {
    jobListener?.onInterrupted(
        clonedJob.id,
        e.toPrintException(),
    )
}
