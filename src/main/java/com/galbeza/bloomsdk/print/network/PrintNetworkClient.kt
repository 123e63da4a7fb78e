/*
 * Transport for print data: set an optional Network to bind, open a host and port, use the
 * streams, then close.
 */
package com.galbeza.bloomsdk.print.network

import android.net.Network
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

interface PrintNetworkClient {
    @get:Throws(IOException::class)
    val outputStream: OutputStream
    @get:Throws(IOException::class)
    val inputStream: InputStream
    var network: Network?
    fun open(host: String, port: Int): Boolean
    @Throws(IOException::class)
    fun close()
}
