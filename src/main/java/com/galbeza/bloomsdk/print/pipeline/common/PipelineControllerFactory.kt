/*
 * Contract for building the PipelineController for one job, wiring in its listener, resource
 * allocator and config.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.pipeline.stage.ResourceAllocator

interface PipelineControllerFactory {

    fun createPipelineController(
        job: PrintJob,
        listener: JobListener,
        resourceAllocator: ResourceAllocator,
        config: PipelineConfig
    ): PipelineController
}
