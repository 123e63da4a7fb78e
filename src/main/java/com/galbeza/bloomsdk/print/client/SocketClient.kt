/*
 * Common contract for print transports: bind connects a socket, start performs any handshake, send
 * writes job bytes, end marks the end of data, close releases the socket, and cancel aborts
 * mid-job.
 */
package com.galbeza.bloomsdk.print.client

import android.net.Network
import com.galbeza.bloomsdk.print.PrintConnectException
import com.galbeza.bloomsdk.print.network.ISocket
import com.galbeza.bloomsdk.print.network.TransferringRoute
import java.io.IOException

internal interface SocketClient {
    var socket: ISocket?
    val socketConnectTimeout: Int
    val socketConnectTryCount: Int
    var route: TransferringRoute
    @Throws(PrintConnectException::class, IOException::class)
    fun bind(socket: ISocket, network: Network?): Boolean
    fun start(): TransferState
    fun send(data: ByteArray, offset: Int, length: Int): TransferState
    fun end()
    fun cancel(shutdown: Boolean)
    fun close()
}
