/*
 * Suspends until impl's tStage.start() returns; nothing else happens here.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

internal class PipelineControllerSequentialImplTransfer(
    private val impl: PipelineControllerSequentialImpl
) {
    suspend fun invoke() {
        impl.tStage.start()
    }
}
