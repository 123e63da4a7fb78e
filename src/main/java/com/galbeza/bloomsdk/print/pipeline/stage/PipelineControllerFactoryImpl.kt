/*
 * Builds the pipeline controller for a job, choosing a parallel or a sequential implementation
 * from config.mode, and attaches the job listener before returning it.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.pipeline.common.JobListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineController
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerFactory
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode

class PipelineControllerFactoryImpl : PipelineControllerFactory {
    override fun createPipelineController(
        job: PrintJob,
        listener: JobListener,
        allocator: ResourceAllocator,
        config: PipelineConfig
    ): PipelineController {
        // The when is used as an expression without else, so it compiles only while every
        // PipelineControllerMode has a branch.
        val controller = when (config.mode) {
            PipelineControllerMode.PARALLEL -> PipelineControllerParallelImpl(job, allocator, config)
            PipelineControllerMode.SEQUENTIAL -> PipelineControllerSequentialImpl(job, allocator, config)
        }
        // Assigned after construction, so the controller constructors cannot see or use the
        // listener.
        controller.jobListener = listener
        return controller
    }
}
