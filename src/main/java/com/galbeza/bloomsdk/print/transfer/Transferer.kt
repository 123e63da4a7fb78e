/*
 * Defines the lifecycle of one print transfer: start on an optional network, send a file, a byte
 * array or raw data, then end, close or cancel, with the bytes sent tracked along the way.
 */
package com.galbeza.bloomsdk.print.transfer

import android.net.Network
import com.galbeza.bloomsdk.print.DestinationDevice
import com.galbeza.bloomsdk.print.client.TransferState
import java.io.File
import java.io.IOException

interface Transferer {

    val externalId: Int?
    val sizeSent: Long

    fun start(network: Network?)

    @Throws(IOException::class)
    fun send(header: ByteArray?, contents: File, trailer: ByteArray?): TransferState

    fun send(header: ByteArray?, contents: ByteArray, trailer: ByteArray?): TransferState

    fun send(data: ByteArray): TransferState

    suspend fun end()

    fun close()

    fun cancel(force: Boolean)

    fun calculateProgress(total: Int, done: Int, weight: Float, fraction: Float): Float

    /**
     * Suspends and reports an unusable device by throwing.
     */
    suspend fun verifyDestination(device: DestinationDevice, network: Network?)
}
