/*
 * Reports an update interrupted by an exception to the controller's job listener, tagged with the
 * current cloned job's id.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.toPrintException

internal class InterruptedBlock(private val outer: UpdateBlock, private val e: Exception) {

    fun run() {
        val controller = outer.controller

        // With no listener registered, nothing is reported.
        if(controller.jobListener == null)
            return

        controller.jobListener?.onInterrupted(controller.clonedJob.id, e.toPrintException())

        return
    }
}
