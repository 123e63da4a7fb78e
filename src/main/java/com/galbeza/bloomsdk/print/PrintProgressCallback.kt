package com.galbeza.bloomsdk.print

/**
 * Callers may leave out e, which is null when there is no error.
 */
interface PrintProgressCallback {

    /**
     * notify the print job progress
     *
     * @param state print state
     * @param e error, if any
     */
    fun onPrintProgressUpdated(state: PrintState, e: Exception? = null)
}
