/*
 * Sends print jobs over LPR by reusing the Port9100 transfer logic, swapping in an LprSocketClient
 * built from an LprContext and a socket on port 515. Construction fills the context with a job
 * number, the device's node name and the postScriptPrint flag. start() opens a new socket with a
 * 10 s timeout and binds the client to it.
 */
package com.galbeza.bloomsdk.print.transfer

import android.net.Network
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.client.LprContext
import com.galbeza.bloomsdk.print.client.LprSocketClient
import com.galbeza.bloomsdk.print.client.SocketClient
import com.galbeza.bloomsdk.print.network.ProgressCallback
import com.galbeza.bloomsdk.print.network.SocketImpl
import java.net.InetAddress
import java.util.concurrent.atomic.AtomicInteger

internal class LprTransfererImpl(
    private val job: PrintJob,
    progressCallback: ProgressCallback?
) : Port9100TransfererImpl(job, progressCallback) {

    /**
     * _id and id must stay declared above lprContext, because its apply block reads id during
     * construction; that first read yields 1 and leaves the counter at 2.
     */
    private val _id = AtomicInteger(1)
    private val id: Int get() = _id.getAndIncrement()
    private val lprContext = LprContext().apply {
        jobId = id
        document = ""
        hostName = job.destinationDevice.nodeName
        postScriptPrint = true
    }

    override val client: SocketClient = LprSocketClient(lprContext, progressCallback)

    override var _socket: SocketImpl? =
        SocketImpl(
            InetAddress.getByName(job.destinationDevice.ipAddress),
            515
        ).apply {
            soTimeout = 10000
        }

    /**
     * Unlike the parent's start(), this one does not reset sizeSent.
     */
    override fun start(network: Network?) {
        _socket = SocketImpl(
            InetAddress.getByName(job.destinationDevice.ipAddress),
            515
        ).apply {
            soTimeout = 10000
        }
        client.bind(socket, network)
        client.start()
    }
}
