/*
 * Tracks print jobs in a list and maps each job id to the pipeline controller that runs it. Each
 * of the two collections has its own read-write lock. `add` stores the job, asks the factory for a
 * controller built from the job's clone and the one shared allocator, registers it and may start
 * it. Later calls find the controller by id and pass the work to it; an unknown id does nothing.
 * `complete` notifies the controller, then drops both the job and its controller.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.net.Network
import android.util.ArrayMap
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.pipeline.common.JobListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineController
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerFactory
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerPool
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

open class PipelineControllerPoolImpl : PipelineControllerPool {

    /**
     * One allocator is shared by every controller this pool creates.
     */
    private val allocator = ResourceAllocatorImpl(1)
    private val jobs = mutableListOf<PrintJob>()
    private val jobLock = ReentrantReadWriteLock()
    open val factory: PipelineControllerFactory = PipelineControllerFactoryImpl()
    private val jobExecutors = ArrayMap<String, PipelineController>()
    private val lock = ReentrantReadWriteLock()

    private fun putJob(job: PrintJob) {
        val readLock = jobLock.readLock()

        // A read lock cannot be upgraded to a write lock, so this thread's read holds are released
        // first and retaken later. If the thread already holds the write lock, the count is 0 and
        // the reentrant write lock is simply taken again. For example, with 2 read holds: unlock
        // twice, lock write, add the job, relock twice, unlock write.
        val readLockCount = when (jobLock.writeHoldCount) {
            0 -> jobLock.readHoldCount
            else -> 0
        }

        repeat(readLockCount) { readLock.unlock() }
        val writeLock = jobLock.writeLock()
        writeLock.lock()

        try {
            jobs.add(job)
        } finally {
            // Read holds are retaken before the write lock is released, which downgrades the lock
            // so no other writer can step in between.
            repeat(readLockCount) { readLock.lock() }
            writeLock.unlock()
        }

    }

    private fun getJob(id: String): PrintJob? {
        val readLock = jobLock.readLock()
        readLock.lock()
        try {
            return jobs.find {
                it.id == id
            }
        } finally {
            readLock.unlock()
        }
    }

    private fun deleteJob(id: String) {
        jobLock.write {
            jobs.removeIf { it.id == id }
        }
    }

    private fun updateJob(job: PrintJob) {
        val readLock = jobLock.readLock()

        val readLockCount = when (jobLock.writeHoldCount) {
            0 -> jobLock.readHoldCount
            else -> 0
        }

        repeat(readLockCount) { readLock.unlock() }
        val writeLock = jobLock.writeLock()
        writeLock.lock()

        try {
            // Every entry with this id is removed before the new one is appended, so afterwards
            // the list holds exactly one entry for the id.
            jobs.removeIf { it.id == job.id }
            jobs.add(job)
        } finally {
            repeat(readLockCount) { readLock.lock() }
            writeLock.unlock()
        }
    }

    private fun putExecutor(job: PrintJob, controller: PipelineController) = lock.write {
        jobExecutors.put(job.id, controller)
    }

    private fun getExecutor(id: String): PipelineController? = lock.read {
        // Returns null when no controller is registered under the id.
        jobExecutors.keys.firstOrNull { it == id }?.let {
            jobExecutors[it]
        }
    }

    private fun removeExecutor(id: String) = lock.write {
        jobExecutors.remove(id)
    }

    override fun add(
        job: PrintJob,
        listener: JobListener,
        config: PipelineConfig,
        autoStart: Boolean
    ) {
        putJob(job)
        val controller = factory.createPipelineController(
            job.createClone(),
            listener,
            allocator,
            config
        )
        putExecutor(job, controller)
        if (autoStart) controller.start()
    }

    override fun update(job: PrintJob, flags: Int) {
        updateJob(job)
        getExecutor(job.id)?.update(job, flags)
    }

    override fun start(id: String, network: Network?) {
        getExecutor(id)?.transfer(network)
    }

    override fun cancel(id: String) {
        getExecutor(id)?.cancel()
    }

    override fun forceCancel(id: String) {
        getExecutor(id)?.forceCancel()
    }

    override fun complete(id: String, success: Boolean) {
        // The controller is notified before its entry is removed, because after removal
        // `getExecutor` returns null for this id.
        getExecutor(id)?.complete(success)
        deleteJob(id)
        removeExecutor(id)
    }
}
