/*
 * Applies an edited print job to a running pipeline. It notifies the listener on the main thread
 * and waits for in-flight work to be cancelled. It then compares the previous job with the new one
 * and clears only the stages the resulting impact mask flags. Next it points every stage at the
 * new job and re-subscribes. Finally it reruns the rasterize, layout, preview and build stages in
 * turn.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal class UpdateCoroutine(private val impl: PipelineControllerSequentialImpl, private val newJob: PrintJob, private val flags: Int) {
    suspend fun CoroutineScope.run() {
        withContext(Dispatchers.Main) {
            impl.jobListener?.onUpdateStarted(newJob.id)
        }

        // Awaits cancellation before any stage is cleared or given the new job.
        impl.cancelAllAsync().await()
        impl.checkSourceChanged(impl.clonedJob, newJob)
        // Each set bit selects one stage to clear. For example, if only the rasterize and layout
        // bits are set, those two stages are cleared and the rest keep their state.
        val res = ImpactJudgerImpl().evaluateImpact(impl.clonedJob, newJob, flags)
        // Impact bits: 2 preview, 0x10 rasterize, 8 layout, 4 build, 1 transfer
        if ((res and ImpactJudgerImpl.previewMask) != 0) {
            impl.log("clear preview")
            impl.pStage.clear(true)
        }
        if ((res and ImpactJudgerImpl.rasterizeMask) != 0) {
            impl.log("clear rasterize")
            impl.rStage.clear(true)
        }
        if ((res and ImpactJudgerImpl.layoutMask) != 0) {
            impl.log("clear layout")
            impl.lStage.clear(true)
        }
        if ((res and ImpactJudgerImpl.buildMask) != 0) {
            impl.log("clear build")
            impl.bStage.clear(true)
        }
        if ((res and ImpactJudgerImpl.transferMask) != 0) {
            impl.log("clear transfer")
            impl.tStage.clear(false)
        }
        impl.rStage.job = newJob
        impl.lStage.job = newJob
        impl.pStage.job = newJob
        impl.bStage.job = newJob
        impl.tStage.job = newJob
        // Storing newJob as clonedJob makes it the baseline that the next update compares against.
        impl.clonedJob = newJob
        impl.subscribe()
        // Because each job is lazy, it starts only when awaited, so each stage begins after the
        // previous one finishes; the transfer stage is not restarted here.
        impl.rJob = async(CoroutineName("RasterizeStage"), start = CoroutineStart.LAZY) { impl.rStage.start() }
        impl.rJob?.await()
        impl.lJob = async(CoroutineName("LayoutStage"), start = CoroutineStart.LAZY) { impl.lStage.start() }
        impl.lJob?.await()
        impl.pJob = async(CoroutineName("PreviewStage"), start = CoroutineStart.LAZY) { impl.pStage.start() }
        impl.pJob?.await()
        impl.bJob = async(CoroutineName("BuildStage"), start = CoroutineStart.LAZY) { impl.bStage.start() }
        impl.bJob?.await()
    }
}
