/*
 * Sends job bytes unchanged over a raw socket. bind connects and stores the socket, send writes
 * straight through, and start and end add no protocol steps. Unlike the LPR client, nothing waits
 * for a reply from the printer.
 */
package com.galbeza.bloomsdk.print.client

import android.net.Network
import com.galbeza.bloomsdk.print.PrintConnectException
import com.galbeza.bloomsdk.print.network.ISocket
import com.galbeza.bloomsdk.print.network.TransferringRoute
import java.io.IOException

internal class Port9100SocketClient : SocketClient {
    override val socketConnectTimeout: Int = 10000
    override val socketConnectTryCount: Int = 3
    override var route = TransferringRoute.PORT_9100
    private var cancelled = false
    override var socket: ISocket? = null

    @Throws(PrintConnectException::class, IOException::class)
    override fun bind(socket: ISocket, network: Network?): Boolean {
        val result = socket.connect(socketConnectTimeout, socketConnectTryCount, network)
        this.socket = socket

        return result
    }

    override fun start(): TransferState {
        return TransferState.SUCCESS
    }

    override fun send(data: ByteArray, offset: Int, length: Int): TransferState {
        // Returns the connection-failure state when bind has not stored a socket.
        val s = socket ?: return TransferState.ERROR_CONNECION_FAILURE
        s.write(data, offset, length)
        return TransferState.SUCCESS
    }

    override fun end() {
    }

    override fun cancel(shutdown: Boolean) {
        cancelled = true
        // Delegates to the socket's cancel; the shutdown argument is not used here.
        socket?.cancel()
    }

    override fun close() {
        socket?.close()
    }
}
