/*
 * Passes a failure to the listener, if set, as a print exception under the current job's id.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.toPrintException

internal fun BandingPipelineControllerSequentialImpl.notifyInterrupted(ex: Exception) {
    this.jobListener?.onInterrupted(
        clonedJob.id,
        ex.toPrintException()
    )
}
