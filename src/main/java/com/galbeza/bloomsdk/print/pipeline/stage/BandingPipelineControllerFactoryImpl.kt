/*
 * Picks the banding pipeline controller from the configured mode, building either the parallel or
 * the sequential one from the same job, allocator and config. The listener is attached right after
 * construction, so the returned controller already reports to it.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.pipeline.common.JobListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineController
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerFactory
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode

class BandingPipelineControllerFactoryImpl : PipelineControllerFactory {
    override fun createPipelineController(
        job: PrintJob,
        listener: JobListener,
        allocator: ResourceAllocator,
        config: PipelineConfig
    ): PipelineController =
        when (config.mode) {
            PipelineControllerMode.PARALLEL -> BandingPipelineControllerParallelImpl(job, allocator, config).also { it.jobListener = listener }
            PipelineControllerMode.SEQUENTIAL -> BandingPipelineControllerSequentialImpl(job, allocator, config).also { it.jobListener = listener }
        }
}
