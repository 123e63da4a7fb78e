/*
 * Runs four stages one after another (rasterize, layout, preview, build) after subscribing through
 * impl, keeping each stage's job on impl. A cancelled run is only logged. Any other failure first
 * waits for all jobs to be cancelled, then reports the interruption and the cloned job's id to the
 * listener on the main thread.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.toPrintException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class PipelineControllerSequentialImplStart(
    private val impl: PipelineControllerSequentialImpl
) {
    suspend fun CoroutineScope.invoke() {
        try {
            // If any stage fails, this scope is cancelled and the exception is rethrown to the
            // catch blocks below.
            coroutineScope {
                impl.subscribe()

                // LAZY keeps the stage from starting until the await below, so stages never
                // overlap.
                impl.rJob =
                    async(CoroutineName("RasterizeStage"), CoroutineStart.LAZY) {
                        impl.rStage.start()
                    }
                impl.rJob?.await()

                impl.lJob =
                    async(CoroutineName("LayoutStage"), CoroutineStart.LAZY) {
                        impl.lStage.start()
                    }
                impl.lJob?.await()

                impl.pJob =
                    async(CoroutineName("PreviewStage"), CoroutineStart.LAZY) {
                        impl.pStage.start()
                    }
                impl.pJob?.await()

                impl.bJob =
                    async(CoroutineName("BuildStage"), CoroutineStart.LAZY) {
                        impl.bStage.start()
                    }
                impl.bJob?.await()
            }
        } catch (e: CancellationException) {
            // This catch must come before the Exception catch, because CancellationException is a
            // subclass of Exception.
            impl.log("start() cancelled")
        } catch (e: Exception) {
            impl.log("caught an exception")
            // Waits for cancellation to finish so the listener hears about the interruption only
            // afterwards.
            impl.cancelAllAsync().await()
            withContext(Dispatchers.Main) {
                impl.jobListener?.onInterrupted(impl.clonedJob.id, e.toPrintException())
            }
        }
    }
}
