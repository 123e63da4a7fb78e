/*
 * Streams an InputStream to a host and port through a PrintNetworkClient, closing the client even
 * when opening or copying fails.
 */
package com.galbeza.bloomsdk.print.network

import java.io.IOException
import java.io.InputStream

internal class SendFile(val network: PrintNetworkClient) {
    @Throws(IOException::class)
    fun send(endpoint: String, port: Int, data: InputStream) {
        try {
            if (!network.open(endpoint, port))
                throw IOException("Open failed")
            data.copyTo(network.outputStream)
        } finally {
            network.close()
        }
    }
}
