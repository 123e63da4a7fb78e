/*
 * Runs one print job through a build stage and a transfer stage, and acts as the listener for
 * both. Each public entry point (start, transfer, cancel, complete, update) launches its work on
 * an IO coroutine scope and returns at once. The stages report back through the listener
 * callbacks, which post to jobListener on the Main dispatcher, keyed by clonedJob.id. When the
 * job's source list changes, both stage caches are shifted at the same index so their entries keep
 * lining up.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.net.Network
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.TransferListener
import java.util.UUID
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch

class BandingPipelineControllerSequentialImpl(
    clonedJob: PrintJob,
    private val allocator: ResourceAllocator,
    private val config: PipelineConfig
) : PipelineControllerImpl(), TransferListener {
    override val friendlyName: String = "JobExecutorImpl"
    override val uuid: UUID = UUID.randomUUID()

    /**
     * Entry points and cancel helpers all run on this scope, and tJob and bJob are read and reset
     * from coroutines launched here.
     */
    internal val scope = CoroutineScope(Dispatchers.IO + CoroutineName(friendlyName))
    internal var clonedJob = clonedJob
    /**
     * Registering this controller as stageListener lets onStarted tell the stages apart by their
     * uuid.
     */
    internal val bStage = BandingBuildStage(clonedJob, config.pdlBuilderFactory).apply {
        stageListener = this@BandingPipelineControllerSequentialImpl
    }

    internal var tStage = TransferStage(clonedJob, config.pdlBuilderFactory, config.transfererFactory).apply {
        stageListener = this@BandingPipelineControllerSequentialImpl
        transferListener = this@BandingPipelineControllerSequentialImpl
    }

    internal var bJob: Deferred<Unit>? = null
    internal var tJob: Deferred<Unit>? = null

    override fun start() {
        scope.launch { startPipeline() }
    }

    internal fun subscribe() {
        // The transfer stage takes its input from a subscription opened on the build stage.
        tStage.subscribe(bStage.openSubscription())
    }

    override fun transfer(network: Network?) {
        scope.launch {
            tStage.network = network
            runTransfer()
        }
    }

    override fun cancel() {
        scope.launch { cancelCoroutine() }
    }

    override fun forceCancel() {
        tStage.forceCancel()
    }

    /**
     * The stage is told to cancel before tJob is cancelled and joined; nulling tJob afterwards
     * leaves no stale handle for later code.
     */
    internal suspend fun cancelTransferAsync() = scope.async {
        log("cancel transfer")
        tStage.cancel()
        tJob?.cancelAndJoin()
        tJob = null
    }

    internal suspend fun cancelAllAsync() = scope.async {
        log("cancel transfer")
        // Transfer is stopped before build, and build subscriptions are closed last, once neither
        // job is running.
        tJob?.cancelAndJoin()
        tJob = null

        log("cancel build")
        bJob?.cancelAndJoin()
        bJob = null
        bStage.closeSubscriptions()

        log("cancel completed")
    }

    override fun complete(permanently: Boolean) {
        scope.launch {
            // Awaiting makes sure both jobs have stopped before either cache is cleared; the
            // transfer stage is always cleared with false.
            cancelAllAsync().await()
            bStage.clear(permanently)
            tStage.clear(false)
        }
    }

    override fun update(job: PrintJob, flags: Int) {
        // createClone is called on the caller's thread, before the update coroutine is queued.
        val duplicatedJob = job.createClone()
        scope.launch {
            updateSequence(duplicatedJob, flags)
        }
    }

    /**
     * new job 과 소스가 추가 되었는지 제거 되었는지 비교
     * 순서 지어지지 않은 변화는 현재 처리하지 않음
     */
    internal fun checkSourceChanged(oldJob: PrintJob, newJob: PrintJob) {

        // 추가된 것과 제거된 것이 동시에 있으면 처리하지 않음
        val addedSources = newJob.source - oldJob.source
        val removedSources = oldJob.source - newJob.source
        // A mixed change, such as old [A,B] and new [A,C], has both sets non-empty, so neither
        // cache is touched.
        if (addedSources.isNotEmpty() && removedSources.isNotEmpty()) return

        // 소스 추가 되었을때 - (첫번째 페이지만 비교)
        if (newJob.source.size > oldJob.source.size) {
            val added = (newJob.source - oldJob.source).toList()
            val list = newJob.source
            // For old [A,B,C] and new [A,X,Y,B,C], added is [X,Y] and insertedAt is 1, so two
            // blank entries are inserted at index 1 in each cache.
            val insertedAt = list.indexOf(added.find { it == added[0] } ?: return)
            val count = added.size
            insertStageCache(insertedAt, count)
        }

        // 소스 제거 되었을때 (첫번째 페이지만 비교)
        if (oldJob.source.size > newJob.source.size) {
            val removed = (oldJob.source - newJob.source).toList()
            val list = oldJob.source
            val removedAt = list.indexOf(removed.find { it == removed[0] } ?: return)
            // For old [A,B,C] and new [A,C], removedAt is 1 and entry 1 is removed; if two or more
            // are removed, the caches stay as they are.
            if (removed.size == 1) { // 하나만 삭제한 경우만 처리
                removeStageCache(removedAt)
            }
        }
    }

    private fun insertStageCache(i: Int, count: Int) {
        listOf(bStage, tStage).forEach { it.cache.insertBlank(i, count) }
    }

    private fun removeStageCache(i: Int) {
        listOf(bStage, tStage).forEach { it.cache.remove(i) }
    }

    private fun clearStageCache(i: Int) {
        bStage.cache.clear(i)
        tStage.cache.clear(i)
    }

    override fun onStarted(id: UUID) {
        scope.launch(Dispatchers.Main) {
            // An id that matches neither stage's uuid is ignored.
            when (id) {
                bStage.uuid -> jobListener?.onStarted(clonedJob.id)
                tStage.uuid -> jobListener?.onTransferStarted(clonedJob.id)
            }
        }
    }


    /**
     * Completion of a stage is not forwarded to jobListener.
     */
    override fun onCompleted(id: UUID, externalId: Int?) {
    }


    override fun onInterrupted(id: UUID, e: Exception?) {
        scope.launch { interruptedCoroutine(e) }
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
