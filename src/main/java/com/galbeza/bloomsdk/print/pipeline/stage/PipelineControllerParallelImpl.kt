/*
 * Runs a print job through five stages on one IO coroutine scope and chains them by subscriptions:
 * rasterize feeds layout, layout feeds both preview and build, and build feeds transfer. The
 * controller is the listener for every stage and passes most of their events on to jobListener on
 * the Main dispatcher, always tagged with clonedJob.id. Transfer only begins when transfer() is
 * called. Cancellation stops the jobs from transfer back to rasterize, and complete() then clears
 * each stage. When the source list or a layout parameter changes, the per-stage caches are shifted
 * or cleared by index before an update runs.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.net.Network
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.caps.LayoutParameter
import com.galbeza.bloomsdk.print.caps.LayoutParameterListener
import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo
import com.galbeza.bloomsdk.print.pipeline.common.LayoutListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PreviewListener
import com.galbeza.bloomsdk.print.pipeline.common.RasterizeListener
import com.galbeza.bloomsdk.print.pipeline.common.TransferListener
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.util.UUID

/**
 * Реализация конвейера, запускающая параллельно 5 этапов [RasterizeStage], [LayoutStage], [PreviewStage], [BuildStage], [TransferStage]
 * @param clonedJob - печатная задача
 * @param allocator - поставщик ресурсов
 * @param config - конфигурация конвейера
 */
open class PipelineControllerParallelImpl(clonedJob: PrintJob, private val allocator: ResourceAllocator, private val config: PipelineConfig) :
    PipelineControllerImpl(), RasterizeListener, LayoutListener, LayoutParameterListener, PreviewListener, TransferListener {
    /**
     * A new random id for each controller instance.
     */
    override val uuid: UUID = UUID.randomUUID()
    override val friendlyName: String = "PipelineControllerParallelImpl"
    internal var clonedJob: PrintJob = clonedJob

    /**
     * Задачи выполнения каждого из этапов
     */
    internal var bJob: Job? = null
    /**
     * These stay null until they are launched, and the cancel methods set them back to null after
     * cancelAndJoin; tJob is only assigned by transfer().
     */
    internal var lJob: Job? = null
    internal var pJob: Job? = null
    internal var rJob: Job? = null
    private var tJob: Job? = null

    /**
     * Подзадачи конвейера
     */
    internal val rStage: RasterizeStage = RasterizeStage(this.clonedJob).also { it.stageListener = this; it.rasterizeListener = this }
    /**
     * The provider's listener is set to this controller before LayoutStage is built, so parameter
     * edits reach onLayoutParameterChanged.
     */
    internal val lStage: LayoutStage = config.layoutParameterProvider.let { provider ->
        provider.layoutParameterListener = this
        LayoutStage(this.clonedJob, provider)
    }.also {
        it.stageListener = this
        it.layoutListener = this
    }
    internal val pStage: PreviewStage = PreviewStage(this.clonedJob).also { it.stageListener = this; it.previewListener = this }
    internal val bStage: BuildStage = BuildStage(this.clonedJob, config.pdlBuilderFactory).also { it.stageListener = this }
    internal var tStage: TransferStage =
        TransferStage(this.clonedJob, config.pdlBuilderFactory, config.transfererFactory).also { it.stageListener = this; it.transferListener = this }

    /**
     * Область корутин контроля конвейера
     */
    internal val scope = CoroutineScope(Dispatchers.IO) + CoroutineName("JobExecutorImpl")
    /**
     * Returns at once; startJob runs on the IO scope.
     */
    override fun start() {
        scope.launch {
            startJob()
        }
    }

    /**
     * Each call opens a new subscription on the upstream stage. lStage is opened twice, so preview
     * and build each get their own stream of layout output.
     */
    internal fun subscribe() {
        lStage.subscribe(rStage.openSubscription())
        pStage.subscribe(lStage.openSubscription())
        bStage.subscribe(lStage.openSubscription())
        tStage.subscribe(bStage.openSubscription())
    }

    /**
     * The network is assigned inside the coroutine before start(), so the stage sees it when it
     * begins.
     */
    override fun transfer(network: Network?) {
        tJob = scope.launch(CoroutineName("TransferStage")) {
            tStage.network = network
            tStage.start()
        }

    }

    /**
     * Fire-and-forget: the caller does not wait for the transfer to stop.
     */
    override fun cancel() {
        scope.launch {
            cancelTransfer()
        }
    }

    /**
     * Calls the stage directly and synchronously, without touching tJob.
     */
    override fun forceCancel() {
        tStage.forceCancel()
    }

    /**
     * The stage is told to cancel before its coroutine is cancelled and joined.
     */
    internal suspend fun cancelTransferAsync(): Deferred<Unit> = scope.async {
        log("cancel transfer")
        tStage.cancel()
        tJob?.cancelAndJoin()
        tJob = null
    }

    /**
     * Works downstream first (transfer, preview, build, layout, rasterize). Each stage's job is
     * joined before that stage's subscriptions are closed.
     */
    internal suspend fun cancelAllAsync(): Deferred<Unit> = scope.async {

        log("cancel transfer")
        tJob?.cancelAndJoin()
        tJob = null

        log("cancel preview")
        pJob?.cancelAndJoin()
        pJob = null

        log("cancel build")
        bJob?.cancelAndJoin()
        bJob = null
        bStage.closeSubscriptions()

        log("cancel layout")
        lJob?.cancelAndJoin()
        lJob = null
        lStage.closeSubscriptions()

        log("cancel rasterize")
        rJob?.cancelAndJoin()
        rJob = null
        rStage.closeSubscriptions()

        log("cancel completed")
    }

    /**
     * Clearing starts only after cancelAllAsync finishes. The transfer stage is always cleared
     * with false, whatever permanently is. Any exception is swallowed, so a failing clear skips
     * the clears after it.
     */
    override fun complete(permanently: Boolean) {
        scope.launch {
            try {
                cancelAllAsync().await()
                rStage.clear(permanently)
                lStage.clear(permanently)
                pStage.clear(permanently)
                bStage.clear(permanently)
                tStage.clear(false)
            } catch (e: Exception) {
                // Ошибки очистки игнорируются
            }
        }
    }

    /**
     * The clone is made on the caller's thread before launching, so later edits to job do not
     * reach this update.
     */
    override fun update(job: PrintJob, flags: Int) {
        val jobClone = job.createClone()
        scope.launch {
            val block = UpdateBlock(this@PipelineControllerParallelImpl, jobClone, flags)
            UpdateJobCoroutine(
                this@PipelineControllerParallelImpl,
                jobClone,
                flags,
                { _, _ -> UpdateBlockBody(block).run(this) },
                { e -> InterruptedBlock(block, e).run() }
            ).execute()
        }
    }

    /**
     * Проверяет изменился ли параметр Source задания job
     * и переносит изменение (добавление файлов или удаление одного файла) в кэши этапов
     */
    internal fun checkSourceChanged(oldJob: PrintJob, newJob: PrintJob) {
        // If items were both added and removed, for example old [a,b] and new [a,c], the caches
        // are left as they are.
        if (oldJob.source.subtract(newJob.source).size > 0 && newJob.source.subtract(oldJob.source).size > 0) {
            //Файлы одновременно добавлены и удалены - кэш не переносится
            return
        }

        // Example: old [a,b] and new [a,x,y,b] give diff [x,y], so two blanks are inserted at
        // index 1. This assumes the added items sit next to each other.
        if (newJob.source.size > oldJob.source.size) {

            val diff = newJob.source.subtract(oldJob.source).toList()
            // subtract yields a set, so a duplicate of an item that is already present makes diff
            // empty and the method returns.
            val item = diff.firstOrNull() ?: return

            //Добавлены новые файлы, вставка пустых мест в кэш
            insertStageCache(newJob.source.indexOf(item), diff.size)
        }

        // Acts only when exactly one distinct item was removed. For example, old [a,b,c] and new
        // [a,c] remove cache index 1. If two or more were removed, nothing is shifted.
        if (oldJob.source.size > newJob.source.size) {
            var diff = oldJob.source.subtract(newJob.source).toList()

            val item = diff.firstOrNull()

            if (item != null) {
                diff = diff.filterNot { it == item }
                if (diff.isEmpty()) {

                    val index = oldJob.source.indexOf(item)

                    //Удален только один файл из списка
                    removeStageCache(index)
                }
            } else {
                return
            }
        }
    }

    /**
     * Blanks are inserted into all five caches, so their indexes stay aligned with the source
     * list.
     */
    private fun insertStageCache(index: Int, count: Int) {
        listOf(rStage, lStage, pStage, bStage, tStage).forEach {
            it.cache.insertBlank(index, count)
        }
    }

    private fun removeStageCache(index: Int) {
        listOf(rStage, lStage, pStage, bStage, tStage).forEach {
            it.cache.remove(index)
        }
    }

    /**
     * The rasterize cache is kept. Only the caches that depend on layout are cleared at this
     * index.
     */
    private fun clearStageCache(index: Int) {
        lStage.cache.clear(index)
        pStage.cache.clear(index)
        bStage.cache.clear(index)
        tStage.cache.clear(index)
    }

    /**
     * Only starts of the rasterize and transfer stages are reported; starts of other stages are
     * ignored.
     */
    override fun onStarted(id: UUID) {
        scope.launch(Dispatchers.Main) {
            if (id == rStage.uuid) {
                jobListener?.onStarted(clonedJob.id)
            } else if (id == tStage.uuid) {
                jobListener?.onTransferStarted(clonedJob.id)
            }
        }
    }

    /**
     * Completion of a stage is not passed on here.
     */
    override fun onCompleted(id: UUID, externalId: Int?) {
    }

    /**
     * An interruption in any stage interrupts the whole pipeline, with the same exception.
     */
    override fun onInterrupted(id: UUID, e: Exception?) {
        scope.launch {
            interruptAll(e)
        }
    }

    override fun onDocumentObtained(documentInfo: PrintDocumentInfo) {
        scope.launch(Dispatchers.Main) {
            jobListener?.onDocumentInfoObtained(clonedJob.id, documentInfo)
        }
    }

    /**
     * Page events are passed on with clonedJob.id on the Main dispatcher.
     */
    override fun onPageRasterized(index: Int, total: Int, path: String) {
        scope.launch(Dispatchers.Main) {
            jobListener?.onPageRasterized(clonedJob.id, index, total, path)
        }
    }

    override fun onLayoutExpired() {
        scope.launch(Dispatchers.Main) {
            jobListener?.onLayoutExpired(clonedJob.id)
        }
    }

    /**
     * Added and deleted parameters trigger no cache work; only changes do.
     */
    override fun onLayoutParameterAdded(id: String, index: Int, parameter: LayoutParameter) {
    }

    override fun onLayoutParameterDeleted(id: String, index: Int) {
    }

    /**
     * Clears the caches that depend on layout at the changed index, then reruns update on
     * clonedJob with flagLayoutParameter.
     */
    override fun onLayoutParameterChanged(id: String, index: Int, parameter: LayoutParameter) {
        clearStageCache(index)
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

    /**
     * The external id and total size from the transfer are passed on unchanged.
     */
    override fun onTransferCompleted(externalId: Int?, totalSize: Long) {
        scope.launch(Dispatchers.Main) {
            jobListener?.onTransferCompleted(clonedJob.id, externalId, totalSize)
        }
    }

}
