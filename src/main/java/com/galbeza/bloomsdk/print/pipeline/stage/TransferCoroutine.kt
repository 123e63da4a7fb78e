package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

/**
 * Starts the transfer stage lazily on the controller's scope and waits for it.
 */
internal class TransferCoroutine(private val impl: PipelineControllerSequentialImpl) {
    suspend fun CoroutineScope.run() {
        // Stored in tJob before the await starts it; being lazy, the transfer runs only once
        // awaited.
        impl.tJob = impl.scope.async(CoroutineName("TransferStage"), start = CoroutineStart.LAZY) {
            PipelineControllerSequentialImplTransfer(impl).invoke()
        }
        impl.tJob?.await()
    }
}
