/*
 * Picks the transferer class from the destination device's transferring route and hands it the
 * same job and callback.
 */
package com.galbeza.bloomsdk.print.transfer

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.network.ProgressCallback
import com.galbeza.bloomsdk.print.network.TransferringRoute

internal class TransfererFactoryImpl : TransfererFactory {
    override fun create(job: PrintJob, progressCallback: ProgressCallback?): Transferer {
        // The when has no else branch, so a new TransferringRoute value will not compile until a
        // branch is added here.
        return when (job.destinationDevice.transferringRoute) {
            TransferringRoute.PORT_9100 -> Port9100TransfererImpl(job, progressCallback)
            TransferringRoute.LPR -> LprTransfererImpl(job, progressCallback)
        }
    }
}
