/*
 * Contract for a set of controllers: jobs are added with a listener, and later calls address them
 * by job id.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import android.net.Network

import com.galbeza.bloomsdk.print.PrintJob

interface PipelineControllerPool {

    fun start(id: String, network: Network?)
    /**
     * By default a job gets a fresh PipelineConfig and is enabled.
     */
    fun add(
        job: PrintJob,
        listener: JobListener,
        config: PipelineConfig = PipelineConfig(),
        enabled: Boolean = true
    )

    fun update(job: PrintJob, progress: Int)

    fun cancel(id: String)

    fun forceCancel(id: String)

    fun complete(id: String, success: Boolean)
}
