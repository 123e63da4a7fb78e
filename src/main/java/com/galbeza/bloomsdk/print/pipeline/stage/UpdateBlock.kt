/*
 * Carries the controller, replacement job and flags shared by update handlers.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob

internal class UpdateBlock(
    val controller: PipelineControllerParallelImpl,
    val newJob: PrintJob,
    val flags: Int
)
