/*
 * Applies a replacement print job to a running pipeline. It announces the update on the main
 * thread, waits for current stage work to be cancelled, and clears only the stages the judged
 * impact marks. It then points every stage and the controller at the new job, resubscribes, and
 * relaunches four stages as coroutines in the given scope.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class UpdateBlockBody(private val outer: UpdateBlock) {

    suspend fun run(scope: CoroutineScope) {
        val controller = outer.controller

        withContext(Dispatchers.Main) {
            controller.jobListener?.onUpdateStarted(outer.newJob.id)
        }

        // Suspends until the cancellation completes, so no stage is cleared or given the new job
        // while earlier work still runs.
        controller.cancelAllAsync().await()

        // Test if source changed
        controller.checkSourceChanged(controller.clonedJob, outer.newJob)

        // Get impact flag
        val judge = ImpactJudgerImpl()
        // Compares the old cloned job with the new one, so it must run before clonedJob is
        // reassigned below. An impact with only the preview and rasterize mask bits set clears
        // pStage and rStage alone.
        val impact = judge.evaluateImpact(controller.clonedJob, outer.newJob, outer.flags)

        // Clear the stages affected by the change
        // (bits: 0x2 preview, 0x10 rasterize, 0x8 layout, 0x4 build, 0x1 transfer)
        if (impact and ImpactJudgerImpl.previewMask != 0) {
            controller.log("clear preview")
            controller.pStage.clear(true)
        }

        if (impact and ImpactJudgerImpl.rasterizeMask != 0) {
            controller.log("clear rasterize")
            controller.rStage.clear(true)
        }

        if (impact and ImpactJudgerImpl.layoutMask != 0) {
            controller.log("clear layout")
            controller.lStage.clear(true)
        }

        if (impact and ImpactJudgerImpl.buildMask != 0) {
            controller.log("clear build")
            controller.bStage.clear(true)
        }

        if (impact and ImpactJudgerImpl.transferMask != 0) {
            controller.log("clear transfer")
            // The transfer stage alone is cleared with false; the other four pass true.
            controller.tStage.clear(false)
        }

        controller.rStage.job = outer.newJob
        controller.lStage.job = outer.newJob
        controller.pStage.job = outer.newJob
        controller.bStage.job = outer.newJob
        controller.tStage.job = outer.newJob
        // The stages receive the new job before the controller's copy is replaced and before
        // subscribe runs.
        controller.clonedJob = outer.newJob
        controller.subscribe()

        // Only rasterize, layout, preview and build get coroutines here; tStage holds the new job
        // but is not started.
        controller.rJob = scope.launch(CoroutineName("RasterizeStage")) {
            controller.rStage.start()
        }
        controller.lJob = scope.launch(CoroutineName("LayoutStage")) {
            controller.lStage.start()
        }
        controller.pJob = scope.launch(CoroutineName("PreviewStage")) {
            controller.pStage.start()
        }
        controller.bJob = scope.launch(CoroutineName("BuildStage")) {
            controller.bStage.start()
        }
    }
}
