/*
 * Chooses the pipeline mode; the example passes PARALLEL to createPipelineConfig.
 */
package com.galbeza.bloomsdk.print.pipeline.common

enum class PipelineControllerMode {
    PARALLEL,
    SEQUENTIAL
}
