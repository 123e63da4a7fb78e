/*
 * Runs one print job through a build stage and a transfer stage on an IO coroutine scope. start
 * subscribes the transfer stage to the build stage's output and launches the build, and transfer
 * launches the transfer separately when called. Both stages report to this object as their
 * listener, and each report is passed on to jobListener on the main dispatcher with the current
 * clonedJob id. cancel, complete, update and failures first cancel and join the stored jobs
 * through cancelTransferAsync or cancelAllAsync, then change stage state. update switches to a
 * clone of the new job, shifts both stage caches when sources were added or removed, clears the
 * stages that the impact mask selects, and restarts the build.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.net.Network
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.TransferListener
import com.galbeza.bloomsdk.print.toPrintException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

internal open class BandingPipelineControllerParallelImpl(
    var clonedJob: PrintJob,
    private val allocator: ResourceAllocator,
    private val config: PipelineConfig
) : PipelineControllerImpl(),
    TransferListener {

    override val uuid: UUID = UUID.randomUUID()
    override val friendlyName: String = "BandingPipelineControllerParallelImpl"

    /**
     * Set by start and update, and reset to null by cancelAllAsync once the build coroutine has
     * been cancelled and joined.
     */
    protected var bJob: Job? = null

    /**
     * Set only by transfer; the cancel helpers join it and reset it to null.
     */
    private var tJob: Job? = null

    protected val bStage: BandingBuildStage = BandingBuildStage(clonedJob, config.pdlBuilderFactory).apply {
        this.stageListener = this@BandingPipelineControllerParallelImpl
    }

    protected var tStage: TransferStage =
        TransferStage(clonedJob, config.pdlBuilderFactory, config.transfererFactory).apply {
            this.stageListener = this@BandingPipelineControllerParallelImpl
            this.transferListener = this@BandingPipelineControllerParallelImpl
        }

    internal val scope: CoroutineScope = CoroutineScope(Dispatchers.IO) + CoroutineName("JobExecutorImpl")

    override fun start() {
        scope.launch {
            try {
                // Because the build runs inside coroutineScope, an exception from bStage.start is
                // rethrown here and reaches the catch blocks below.
                coroutineScope {
                    subscribe()
                    bJob = launch(CoroutineName("BuildStage")) {
                        bStage.start()
                    }
                }
            } catch (e: CancellationException) {
                // Cancellation is only logged and is never reported to the listener as an
                // interruption.
                log("cancelled")
            } catch (e: Exception) {
                log("caught an exception")
                // Both jobs are cancelled and joined before onInterrupted fires, so the listener
                // hears of the failure only after the work has stopped.
                cancelAllAsync().await()
                withContext(Dispatchers.Main) {
                    jobListener?.onInterrupted(clonedJob.id, e.toPrintException())
                }
            }
        }
    }

    protected fun subscribe() {
        // start and update both call this before they launch the build job.
        tStage.subscribe(bStage.openSubscription())
    }

    override fun transfer(network: Network?) {
        tJob = scope.launch(CoroutineName("TransferStage")) {
            // The network is stored on the same coroutine before start runs, so start sees it.
            tStage.network = network
            tStage.start()
        }
    }

    override fun cancel() {
        scope.launch {
            // Awaiting here means onTransferCancelled fires only after the transfer coroutine has
            // finished.
            cancelTransferAsync().await()
            withContext(Dispatchers.Main) {
                jobListener?.onTransferCancelled(clonedJob.id)
            }
        }
    }

    override fun forceCancel() {
        // Runs synchronously and leaves tJob and bJob untouched.
        tStage.forceCancel()
    }

    /**
     * Stops only the transfer. tStage.cancel runs before its coroutine is cancelled, and the build
     * job keeps running.
     */
    suspend fun cancelTransferAsync() = scope.async {
        log("cancel transfer")
        tStage.cancel()
        tJob?.cancelAndJoin()
        tJob = null
    }

    /**
     * Stops the transfer first and then the build, then closes the build stage's subscriptions.
     * Unlike cancelTransferAsync, it does not call tStage.cancel.
     */
    internal suspend fun cancelAllAsync() = scope.async {
        log("cancel transfer")
        tJob?.cancelAndJoin()
        tJob = null

        log("cancel build")
        bJob?.cancelAndJoin()
        bJob = null
        bStage.closeSubscriptions()
        log("cancel completed")
    }

    /**
     * If cancelling or clearing the build throws, the coroutine returns and the transfer stage is
     * not cleared. Any exception from tStage.clear is swallowed.
     */
    override fun complete(permanently: Boolean) {
        scope.launch {
            try {
                cancelAllAsync().await()
                bStage.clear(permanently)
            } catch (e: Exception) {
                return@launch
            }

            try {
                tStage.clear(false)
            } catch (e: Exception) {
            }
        }
    }

    override fun update(job: PrintJob, flags: Int) {
        // The clone is taken on the caller's thread, before the coroutine starts.
        val newJob = job.createClone()
        scope.launch {
            try {
                coroutineScope {
                    withContext(Dispatchers.Main) {
                        jobListener?.onUpdateStarted(newJob.id)
                    }
                    cancelAllAsync().await()
                    // This must run while clonedJob still holds the old job, because it compares
                    // the old and new sources.
                    checkSourceChanged(clonedJob, newJob)

                    val impact = ImpactJudgerImpl().evaluateImpact(clonedJob, newJob, flags)

                    // Each stage is cleared only when its bit is set in the impact value.
                    if ((impact and ImpactJudgerImpl.buildMask) > 0) {
                        log("clear build")
                        bStage.clear(true)
                    }

                    if ((impact and ImpactJudgerImpl.transferMask) > 0) {
                        log("clear transfer")
                        tStage.clear(false)
                    }

                    // clonedJobを更新する
                    bStage.job = newJob
                    tStage.job = newJob
                    // The stages get the new job before subscribe and the build restart.
                    clonedJob = newJob

                    subscribe()
                    bJob = launch(CoroutineName("BuildStage")) {
                        bStage.start()
                    }
                }
            } catch (e: Exception) {
                cancelAllAsync().await()
                withContext(Dispatchers.Main) {
                    // The id sent is the new job's if the failure came after clonedJob was
                    // replaced.
                    jobListener?.onInterrupted(clonedJob.id, e.toPrintException())
                }
            }
        }
    }

    /**
     * For example, with old sources [A,B,C] and new [A,X,B,C], added is [X] at index 1, which
     * gives insertBlank(1, 1). Going from [A,B,C] to [A,C] gives remove(1). A replacement, a
     * reorder, or removing two or more items changes no cache. The source differences are computed
     * with subtract, which yields sets, so duplicate entries count once.
     */
    protected fun checkSourceChanged(oldJob: PrintJob, newJob: PrintJob) {
        val anyRemoved = oldJob.source.subtract(newJob.source).size > 0
        val anyAdded = newJob.source.subtract(oldJob.source).size > 0
        if (anyRemoved && anyAdded) {
            // 追加と削除が両方ある場合は区別がつかないので何もしない
            return
        }

        if (newJob.source.size > oldJob.source.size) {
            // 追加されたsourceのリスト
            val added = newJob.source.subtract(oldJob.source).toList()

            var insertedHead: Int
            run {
                // A return inside run leaves checkSourceChanged itself. added can be empty even
                // when the size grew, if the extra entries duplicate existing ones.
                val index = newJob.source.indexOf(added.firstOrNull() ?: return)
                insertedHead = index
            }

            // Blanks are inserted at the index of the first added source, as many as there are
            // added sources.
            insertStageCache(insertedHead, added.size)
        }

        if (oldJob.source.size > newJob.source.size) {
            val removed = oldJob.source.subtract(newJob.source).toList()

            var removedHead: Int
            run {
                val index = oldJob.source.indexOf(removed.firstOrNull() ?: return)

                // 1つだけの削除のみサポート
                if (removed.size == 1) {
                    removedHead = index
                } else {
                    return
                }
            }

            removeStageCache(removedHead)
        }
    }

    private fun insertStageCache(index: Int, count: Int) {
        val stages = listOf(bStage, tStage)
        stages.forEach {
            it.cache.insertBlank(index, count)
        }
    }

    private fun removeStageCache(index: Int) {
        val stages = listOf(bStage, tStage)
        stages.forEach {
            it.cache.remove(index)
        }
    }

    private fun clearStageCache(index: Int) {
        bStage.cache.clear(index)
        tStage.cache.clear(index)
    }

    override fun onStarted(id: UUID) {
        scope.launch(Dispatchers.Main) {
            // Ids that match neither stage are ignored.
            when (id) {
                bStage.uuid -> {
                    jobListener?.onStarted(clonedJob.id)
                }
                tStage.uuid -> {
                    jobListener?.onTransferStarted(clonedJob.id)
                }
            }
        }
    }

    override fun onCompleted(id: UUID, externalId: Int?) {
        // no-op
    }

    override fun onInterrupted(id: UUID, e: Exception?) {
        scope.launch {
            cancelAllAsync().await()
            withContext(Dispatchers.Main) {
                // A null exception is reported as a PrintUnexpectedException.
                val ex = e?.toPrintException() ?: PrintUnexpectedException()
                jobListener?.onInterrupted(clonedJob.id, ex)
            }
        }
    }

    override fun onProgressChanged(progress: Float) {
        scope.launch(Dispatchers.Main) {
            jobListener?.onProgressChanged(clonedJob.id, progress)
        }
    }

    override fun onProcessAliveNotified() {
        scope.launch(Dispatchers.Main) {
            jobListener?.onProcessAliveNotified(clonedJob.id)
        }
    }

    override fun onTransferCompleted(externalId: Int?, totalSize: Long) {
        scope.launch(Dispatchers.Main) {
            jobListener?.onTransferCompleted(clonedJob.id, externalId, totalSize)
        }
    }
}
