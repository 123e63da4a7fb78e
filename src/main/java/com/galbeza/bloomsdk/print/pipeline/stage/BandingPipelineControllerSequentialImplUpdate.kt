/*
 * Swaps in a new print job: the update is announced on the main thread, stages are cancelled, old
 * and new jobs are compared, and the build or transfer stage is cleared as the impact flags
 * demand. Both stages then get the new job and the build stage runs. updateSequence wraps this so
 * that failures cancel stages and are reported.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal suspend fun BandingPipelineControllerSequentialImpl.runUpdate(
    newJob: PrintJob,
    schemeBitField: Int,
    coroutineScope: CoroutineScope
) {
    withContext(Dispatchers.Main) {
        jobListener?.onUpdateStarted(newJob.id)
    }
    // Waiting for the cancel ensures no stage is still running when its state is cleared below.
    cancelAllAsync().await()
    checkSourceChanged(oldJob = clonedJob, newJob = newJob)
    // A result with both masks' bits set clears both stages; zero clears neither.
    ImpactJudgerImpl()
        .evaluateImpact(clonedJob, newJob, schemeBitField)
        .let { impactFlag ->
            // bit 4: the build stage has to be cleared
            if ((impactFlag and ImpactJudgerImpl.buildMask) != 0) {
                log("clear build")
                this.bStage.clear(true)
            }
            // bit 1: the transfer stage has to be cleared
            if ((impactFlag and ImpactJudgerImpl.transferMask) != 0) {
                log("clear transfer")
                this.tStage.clear(false)
            }
        }
    bStage.job = newJob
    tStage.job = newJob
    // Updated only after the comparisons above, which read the previous job.
    clonedJob = newJob
    subscribe()
    // Created in the passed scope, so a failure cancels that scope and reaches updateSequence's
    // handlers.
    this.bJob = coroutineScope.async(
        context = CoroutineName(name = "BuildStage"),
        start = CoroutineStart.LAZY
    ) {
        return@async bStage.start()
    }
    this.bJob?.let { buildJob ->
        buildJob.await()
    }
}

internal suspend fun BandingPipelineControllerSequentialImpl.updateSequence(
    newJob: PrintJob,
    flags: Int
) {
    try {
        coroutineScope {
            runUpdate(newJob, flags, this)
        }
    } catch (e: CancellationException) {
        log("update() cancelled")
        return
    } catch (e: Exception) {
        // Stop all running stages before reporting the failure on the main thread
        log("caught an exception")
        cancelAllAsync().await()
        withContext(Dispatchers.Main) {
            notifyInterrupted(e)
        }
        return
    }
}
