/*
 * A PrintNetworkClient over one plain Socket. Open binds it to the set Network if there is one,
 * applies the read timeout, then connects within the connection timeout, and both timeouts default
 * to 10000 ms. The streams come straight from that socket, and close shuts it.
 */
package com.galbeza.bloomsdk.print.network

import android.net.Network
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket

internal class SocketNetworkClient(
    val connectionTimeout: Int = 10000,
    val soTimeout: Int = 10000,
    override var network: Network? = null) : PrintNetworkClient {
    /**
     * The socket is created once per client, so after close this instance cannot be opened again.
     */
    private val socket = Socket()

    override val outputStream: OutputStream
        @Throws(IOException::class)
        get() {
            return socket.getOutputStream()
        }
    override val inputStream: InputStream
        @Throws(IOException::class)
        get() {
            return socket.getInputStream()
        }

    override fun open(host: String, port: Int): Boolean {
        return try {
            network?.bindSocket(socket)
            socket.setSoTimeout(soTimeout)
            socket.connect(InetSocketAddress(host, port), connectionTimeout)
            true
        } catch (e: IOException) {
            false
        }
    }

    @Throws(IOException::class)
    override fun close() {
        socket.close()
    }

}
