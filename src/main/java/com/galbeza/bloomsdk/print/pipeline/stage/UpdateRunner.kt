/*
 * Runs an update in its own coroutine scope: cancellation is only logged, while any other failure
 * cancels all pipeline work, waits for that, then reports the interruption to the job listener on
 * the main thread.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.toPrintException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

/**
 * Performs [PipelineControllerSequentialImpl.update] work.
 */
internal class UpdateRunner(
        private val impl: PipelineControllerSequentialImpl,
        private val newJob: PrintJob,
        private val flags: Int
) {
    suspend fun run() {
        try {
            // coroutineScope waits for every child UpdateCoroutine starts and rethrows the first
            // failure here.
            coroutineScope { with(UpdateCoroutine(impl, newJob, flags)) { run() } }
        } catch (cancelled: CancellationException) {
            impl.log("update() cancelled")
        } catch (exception: Exception) {
            impl.log("caught an exception")
            // Awaiting ensures the listener hears of the interruption only after cancellation has
            // completed.
            impl.cancelAllAsync().await()
            withContext(Dispatchers.Main) {
                impl.jobListener?.onInterrupted(impl.clonedJob.id, exception.toPrintException())
            }
        }
    }
}
