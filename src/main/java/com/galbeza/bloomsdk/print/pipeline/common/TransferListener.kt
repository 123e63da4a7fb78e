/*
 * Callback for transfer progress, liveness notices and completion with an optional value and a
 * byte count.
 */
package com.galbeza.bloomsdk.print.pipeline.common

interface TransferListener {

    fun onProgressChanged(progress: Float)
    fun onProcessAliveNotified()

    fun onTransferCompleted(value: Int?, bytes: Long)
}
