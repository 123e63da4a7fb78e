/*
 * Builds five stages (rasterize, layout, preview, build, transfer) from one cloned job, registers
 * itself as each stage's listener, and links them by subscriptions so each stage consumes the
 * output of the one before it. Public calls such as start, transfer, cancel, complete and update
 * return at once and do their work in coroutines on one shared IO scope, some through helper
 * runners. Stage callbacks are mostly forwarded to jobListener on the main dispatcher, tagged with
 * the cloned job's id. Deferred handles per stage let the cancel paths join running work.
 * Per-stage caches are shifted by source index when the job's sources change.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.net.Network
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.caps.LayoutParameter
import com.galbeza.bloomsdk.print.caps.LayoutParameterListener
import com.galbeza.bloomsdk.print.caps.LayoutParameterProvider
import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo
import com.galbeza.bloomsdk.print.pipeline.common.BaseStage
import com.galbeza.bloomsdk.print.pipeline.common.LayoutListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PreviewListener
import com.galbeza.bloomsdk.print.pipeline.common.RasterizeListener
import com.galbeza.bloomsdk.print.pipeline.common.TransferListener
import java.io.File
import java.util.UUID
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Pipeline controller chaining the rasterize, layout, preview, build and transfer stages.
 */
open class PipelineControllerSequentialImpl(clonedJob: PrintJob, allocator: ResourceAllocator, config: PipelineConfig) :
    PipelineControllerImpl(), RasterizeListener, LayoutListener,
    LayoutParameterListener, PreviewListener, TransferListener {

    /**
     * Per-stage running work; null means nothing is running, and both cancel paths set a handle
     * back to null after joining it.
     */
    internal var rJob: Deferred<Unit>? = null
    internal var lJob: Deferred<Unit>? = null
    internal var pJob: Deferred<Unit>? = null
    internal var bJob: Deferred<Unit>? = null
    internal var tJob: Deferred<Unit>? = null

    /**
     * The stages are built from the value held here during init, so reassigning this field does
     * not by itself change the job instance they already hold.
     */
    internal var clonedJob: PrintJob = clonedJob
    private val allocator: ResourceAllocator = allocator
    private val config: PipelineConfig = config
    /**
     * A fresh random id is generated for each controller instance.
     */
    override val uuid: UUID = UUID.randomUUID()
    override val friendlyName = "PipelineControllerSequentialImpl"


    // rasterize stage
    internal val rStage: RasterizeStage

    // layout stage
    internal val lStage: LayoutStage

    // preview stage
    internal val pStage: PreviewStage

    // build stage
    internal val bStage: BuildStage

    // transfer stage
    internal var tStage: TransferStage

    /**
     * Kotlin runs initializers in the order they are written, and scope is declared after this
     * block, so nothing called from here may touch scope.
     */
    init {
        // create rasterize stage
        rStage = RasterizeStage(this.clonedJob).apply {
            stageListener = this@PipelineControllerSequentialImpl
            rasterizeListener = this@PipelineControllerSequentialImpl
        }

        // create layout stage
        val layoutParameterProvider: LayoutParameterProvider = config.layoutParameterProvider
        // Routing parameter events here lets onLayoutParameterChanged clear caches and rerun the
        // chain.
        layoutParameterProvider.layoutParameterListener = this
        lStage = LayoutStage(this.clonedJob, layoutParameterProvider).apply {
            stageListener = this@PipelineControllerSequentialImpl
            layoutListener = this@PipelineControllerSequentialImpl
        }

        // create preview stage
        pStage = PreviewStage(this.clonedJob).apply {
            stageListener = this@PipelineControllerSequentialImpl
            previewListener = this@PipelineControllerSequentialImpl
        }

        // create build stage
        bStage = BuildStage(this.clonedJob, config.pdlBuilderFactory).apply {
            stageListener = this@PipelineControllerSequentialImpl
        }

        // create transfer stage
        tStage =
            TransferStage(this.clonedJob, config.pdlBuilderFactory, config.transfererFactory).apply {
                stageListener = this@PipelineControllerSequentialImpl
                transferListener = this@PipelineControllerSequentialImpl
            }
    }

    // single scope for all nested coroutines
    internal val scope: CoroutineScope =
        CoroutineScope(Dispatchers.IO) + CoroutineName("JobExecutorImpl")

    override fun start() {
        // Returns immediately; the start logic runs inside a coroutine on the shared scope.
        scope.launch {
            with(PipelineControllerSequentialImplStart(this@PipelineControllerSequentialImpl)) { invoke() }
        }

    }

    internal fun subscribe() {
        // subscribe to previous stages of the pipe
        lStage.subscribe(rStage.openSubscription())
        // Preview and build each open their own subscription on the layout stage, so both receive
        // layout output.
        pStage.subscribe(lStage.openSubscription())
        bStage.subscribe(lStage.openSubscription())
        tStage.subscribe(bStage.openSubscription())
    }

    override fun transfer(network: Network?) {
        scope.launch {
            // The network is set before TransferCoroutine runs, so the transfer sees it; null is
            // passed through unchanged.
            tStage.network = network
            with(TransferCoroutine(this@PipelineControllerSequentialImpl)) { run() }
        }
    }

    override fun cancel() {
        scope.launch {
            cancelTransferAndNotify()
        }
    }

    override fun forceCancel() {
        // Runs synchronously on the caller's thread instead of going through the scope like cancel
        // does.
        tStage.forceCancel()
    }

    internal suspend fun cancelTransferAsync(): Deferred<Unit> =
        scope.async {

            // Asks the transfer stage to cancel first, then waits for its job to finish; callers
            // must await the returned Deferred to know the job has stopped.
            log("cancel transfer")

            // cancel transfer job
            tStage.cancel()
            tJob?.cancelAndJoin()
            tJob = null
        }

    // cancel all jobs, transfer included
    internal suspend fun cancelAllAsync(): Deferred<Unit> =
        scope.async {
            // cancel transfer
            log("cancel transfer")
            // Cancels from the end of the chain back to the start: transfer, preview, build,
            // layout, rasterize. Unlike cancelTransferAsync, this does not call tStage.cancel.
            // Subscriptions are closed only on build, layout and rasterize, each right after its
            // own job is joined.
            tJob?.cancelAndJoin()
            tJob = null

            // cancel preview if active
            log("cancel preview")
            pJob?.cancelAndJoin()
            pJob = null

            // cancel build
            log("cancel build")
            bJob?.cancelAndJoin()
            bJob = null
            bStage.closeSubscriptions()

            // cancel layout
            log("cancel layout")
            lJob?.cancelAndJoin()
            lJob = null
            lStage.closeSubscriptions()

            // cancel rasterize
            log("cancel rasterize")
            rJob?.cancelAndJoin()
            rJob = null
            rStage.closeSubscriptions()

            log("cancel completed")
        }

    override fun complete(permanently: Boolean) {
        // Waits for every job to be cancelled before clearing, so no stage is still writing when
        // its resources are cleared.
        scope.launch {
            // cancel all
            cancelAllAsync().await()
            // clear all stage resources
            rStage.clear(permanently)
            lStage.clear(permanently)
            pStage.clear(permanently)
            bStage.clear(permanently)
            // The transfer stage is always cleared with false, whatever permanently holds.
            tStage.clear(false)
        }
    }

    override fun update(job: PrintJob, flags: Int) {

        // The clone is made on the caller's thread before the coroutine starts; only that clone is
        // passed to UpdateRunner.
        val newJobClone = job.createClone()

        scope.launch {
            UpdateRunner(this@PipelineControllerSequentialImpl, newJobClone, flags).run()
        }

    }

    // compares oldJob with newJob to detect changes and update the stage caches accordingly
    internal fun checkSourceChanged(oldJob: PrintJob, newJob: PrintJob) {

        // sources both added and removed: nothing to shift
        if (oldJob.source.subtract(newJob.source).size > 0 && newJob.source.subtract(oldJob.source).size > 0) {
            // If some sources were both added and removed, cache indexes cannot be shifted
            // consistently, so the caches are left as they are. If the sizes are equal and the
            // sets match (a pure reorder), neither branch below runs either.
            return
        }

        // add case
        if (newJob.source.size > oldJob.source.size) {
            // compare oldJob.source and newJob.source
            var addRanges = newJob.source.subtract(oldJob.source)

            // find first range
            var addedList = addRanges.toList()
            // The loop stops on its first iteration, so firstRange is the first added file in
            // subtract order, which follows newJob.source. Example: old [a, b], new [a, x, b]
            // gives added {x}, offset 1, and insertBlank(1, 1). If the list is empty, firstRange
            // stays null and the method returns.
            var firstRange: File? = null
            for (item in addedList) {
                if (item == addedList[0]) {
                    firstRange = item
                    break
                }
            }

            // calculate offset
            val offset = newJob.source.indexOf(firstRange ?: return)

            // add cache data
            insertStageCache(offset, addRanges.toList().size)
        }

        // remove case
        if (oldJob.source.size > newJob.source.size) {
            // compare oldJob.source and newJob.source
            var removeRanges = oldJob.source.subtract(newJob.source)

            // find first range
            var removedList = removeRanges.toList()
            // Picks the first removed file in the same way, with its offset taken from the old
            // source order. Example: old [a, b, c], new [a, c] gives removed {b} and offset 1.
            var firstRange: File? = null
            for (item in removedList) {
                if (item == removedList[0]) {
                    firstRange = item
                    break
                }
            }

            // calculate offset
            val offset = oldJob.source.indexOf(firstRange ?: return)

            // remove only 1 range
            if (removeRanges.toList().size == 1) {
                // Caches change only when exactly one file was removed; removing several leaves
                // every cache untouched.
                removeStageCache(offset)
            }
        }
    }

    private fun insertStageCache(index: Int, count: Int) {
        // Inserts blank slots at the same index in all five stage caches, so entries after the
        // insertion stay aligned with their sources.
        for (stage in listOf<BaseStage<*>>(rStage, lStage, pStage, bStage, tStage)) {
            stage.cache.insertBlank(index, count)
        }
    }

    private fun removeStageCache(index: Int) {
        for (stage in listOf<BaseStage<*>>(rStage, lStage, pStage, bStage, tStage)) {
            stage.cache.remove(index)
        }
    }

    private fun clearStageCache(index: Int) {
        // The rasterize cache is not cleared here, so rasterized pages survive a layout parameter
        // change while every later stage is invalidated at that index.
        lStage.cache.clear(index = index)
        pStage.cache.clear(index = index)
        bStage.cache.clear(index = index)
        tStage.cache.clear(index = index)
    }

    override fun onStarted(id: UUID) {
        // run on main thread
        scope.launch(Dispatchers.Main) {
            // Only starts of the rasterize and transfer stages reach the listener; starts from any
            // other stage id are ignored.
            when (id) {
                rStage.uuid -> jobListener?.onStarted(clonedJob.id)
                tStage.uuid -> jobListener?.onTransferStarted(clonedJob.id)
            }
        }
    }

    override fun onInterrupted(id: UUID, e: Exception?) {
        // The stage id is ignored, and this runs on the IO scope rather than the main dispatcher.
        scope.launch {
            onInterruptedAndNotify(e)
        }
    }

    /**
     * Stage completions are not forwarded to jobListener.
     */
    override fun onCompleted(id: UUID, externalId: Int?) {}

    override fun onDocumentObtained(documentInfo: PrintDocumentInfo) {
        scope.launch(Dispatchers.Main) {
            jobListener?.onDocumentInfoObtained(clonedJob.id, documentInfo)
        }
    }

    override fun onPageRasterized(index: Int, total: Int, path: String) {
        // Like the other forwarding callbacks below, this hops to the main dispatcher before
        // calling jobListener and does nothing if jobListener is null.
        scope.launch(Dispatchers.Main) {
            jobListener?.onPageRasterized(clonedJob.id, index, total, path)
        }
    }

    override fun onLayoutExpired() {
        scope.launch(Dispatchers.Main) {
            jobListener?.onLayoutExpired(
                clonedJob.id
            )
        }
    }

    override fun onLayoutParameterAdded(id: String, index: Int, parameter: LayoutParameter) {

    }

    override fun onLayoutParameterDeleted(id: String, index: Int) {

    }

    override fun onLayoutParameterChanged(id: String, index: Int, parameter: LayoutParameter) {
        // clear cache for each stage
        clearStageCache(index = index)

        // update chain
        update(clonedJob, PrintJob.flagLayoutParameter)
    }

    override fun onPreviewCreated(index: Int, total: Int, path: String) {
        scope.launch(Dispatchers.Main) {
            jobListener?.onPreviewCreated(clonedJob.id, index, total, path)
        }
    }

    override fun onPreviewExpired() {
        scope.launch(Dispatchers.Main) {
            jobListener?.onPreviewExpired(clonedJob.id)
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
        // The external id is passed through unchanged and may be null.
        scope.launch(Dispatchers.Main) {
            jobListener?.onTransferCompleted(clonedJob.id, externalId, totalSize)
        }
    }

}
