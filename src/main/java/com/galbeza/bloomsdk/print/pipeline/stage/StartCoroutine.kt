/*
 * Subscribes the controller, then runs the build stage in a coroutine of the given scope and
 * suspends until it completes.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async

internal suspend fun BandingPipelineControllerSequentialImpl.startCoroutine(scope: CoroutineScope) {
    subscribe()
    // With LAZY start the stage does not run until the await below, so bJob is already stored when
    // it begins.
    bJob = scope.async(CoroutineName("BuildStage"), start = CoroutineStart.LAZY) {
        bStage.start()
    }
    bJob?.await()
}
