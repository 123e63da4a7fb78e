/*
 * Subscribes, then launches the rasterize, layout, preview and build stages as named coroutines in
 * the given scope, keeping each returned Job.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun PipelineControllerParallelImpl.startStages(scope: CoroutineScope) {
    subscribe()
    // Each launch returns at once, so this function does not wait for any stage to finish.
    rJob = scope.launch(CoroutineName("RasterizeStage")) {
        rStage.start()
    }
    lJob = scope.launch(CoroutineName("LayoutStage")) {
        lStage.start()
    }
    pJob = scope.launch(CoroutineName("PreviewStage")) {
        pStage.start()
    }
    bJob = scope.launch(CoroutineName("BuildStage")) {
        bStage.start()
    }
}
