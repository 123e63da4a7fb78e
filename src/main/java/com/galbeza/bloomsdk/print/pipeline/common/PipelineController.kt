/*
 * Contract for a controller that drives one print job; it is identifiable, receives stage events
 * and reports to an optional JobListener.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import android.net.Network

import com.galbeza.bloomsdk.print.PrintJob

interface PipelineController : Identifiable, StageListener {

    var jobListener: JobListener?

    fun start()
    fun update(job: PrintJob, progress: Int)
    fun transfer(network: Network?)
    fun cancel()
    fun forceCancel()

    fun complete(success: Boolean)
}
