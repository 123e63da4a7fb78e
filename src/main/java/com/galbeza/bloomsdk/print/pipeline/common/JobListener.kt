/*
 * Callback contract that reports the lifecycle of one print job, keyed by the job id string: start
 * and update, document info, rasterized pages, previews and their expiry, transfer progress and
 * completion, cancellation and interruption.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo

interface JobListener {

    fun onStarted(id: String)
    fun onUpdateStarted(id: String)

    fun onDocumentInfoObtained(id: String, info: PrintDocumentInfo)
    fun onPageRasterized(id: String, page: Int, pageCount: Int, path: String)

    fun onPreviewCreated(id: String, page: Int, pageCount: Int, path: String)
    fun onLayoutExpired(id: String)
    fun onPreviewExpired(id: String)
    fun onProgressChanged(id: String, progress: Float)
    fun onTransferCancelled(id: String)
    fun onTransferStarted(id: String)
    /**
     * The defaults let callers report completion with no value and zero bytes.
     */
    fun onTransferCompleted(id: String, value: Int? = null, bytes: Long = 0)
    fun onProcessAliveNotified(id: String)
    fun onCancelled(id: String)
    fun onInterrupted(id: String, exception: Exception? = null)
}
