/*
 * Builds a Transferer for a print job and an optional progress callback.
 */
package com.galbeza.bloomsdk.print.transfer

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.network.ProgressCallback

interface TransfererFactory {
    fun create(job: PrintJob, progressCallback: ProgressCallback?): Transferer
}
