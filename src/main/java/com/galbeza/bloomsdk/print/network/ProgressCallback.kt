/*
 * Listener for progress values and keep-alive notifications during processing.
 */
package com.galbeza.bloomsdk.print.network

interface ProgressCallback {
    fun onProgressUpdated(progress: Float)
    fun onProcessAliveNotified()
}
