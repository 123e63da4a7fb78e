/*
 * Runs the job update inside `coroutineScope`, so `execute` waits for `runJob` and every child it
 * launches. Any failure among them reaches the catch block as a single exception.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

internal class UpdateJobCoroutine(
    private val impl: PipelineControllerParallelImpl,
    private val newJob: PrintJob,
    private val flags: Int,
    private val runJob: suspend CoroutineScope.(PrintJob, Int) -> Unit,
    private val reportFailure: suspend CoroutineScope.(Exception) -> Unit
) {

    suspend fun execute() {
        return try {
            coroutineScope {
                runJob(newJob, flags)
            }
        } catch (e: Exception) {
            // On failure every running stage is cancelled before the error is reported on the main thread
            impl.cancelAllAsync().await()
            // `reportFailure` runs only after `cancelAllAsync` has completed.
            withContext(Dispatchers.Main) {
                reportFailure(e)
            }
        }
    }
}
