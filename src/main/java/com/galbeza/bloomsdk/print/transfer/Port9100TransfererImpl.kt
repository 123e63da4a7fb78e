/*
 * Streams print data to a destination device through a SocketClient. start() creates a fresh
 * socket to the device's IP on port 9100 with a 10 s timeout and binds the client to it; the send
 * overloads then write through that client. They push an optional header, a body in chunks of at
 * most 8192 bytes and an optional trailer, reporting liveness and fractional progress to the
 * optional callback. sizeSent accumulates across sends until the next start(), and end(), close()
 * and a forced cancel() drop the socket. verifyDestination screens an address before use, and
 * calculateProgress turns per-unit progress into a weighted total.
 */
package com.galbeza.bloomsdk.print.transfer

import android.net.Network
import android.util.Patterns
import com.galbeza.bloomsdk.print.DestinationDevice
import com.galbeza.bloomsdk.print.PrintConnectException
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.client.Port9100SocketClient
import com.galbeza.bloomsdk.print.client.SocketClient
import com.galbeza.bloomsdk.print.client.TransferState
import com.galbeza.bloomsdk.print.network.ConnectionVerifier
import com.galbeza.bloomsdk.print.network.ConnectionVerifyResult
import com.galbeza.bloomsdk.print.network.ProgressCallback
import com.galbeza.bloomsdk.print.network.SocketImpl
import java.io.EOFException
import java.io.File
import java.io.IOException
import java.net.InetAddress
import okio.buffer
import okio.source

/**
 * Open so that a subclass can replace client and _socket while keeping the send and teardown
 * logic.
 */
internal open class Port9100TransfererImpl(
    private val job: PrintJob,
    private val progressCallback: ProgressCallback?
) : Transferer {

    companion object {
        private const val bufferSize = 8192
    }

    // --------------------------------------
    // Properties
    // --------------------------------------

    protected open val client: SocketClient = Port9100SocketClient()

    /**
     * Throws when _socket is null, which is the state after end(), close() or a forced cancel();
     * start() assigns _socket before reading it.
     */
    protected val socket: SocketImpl
        @Throws(PrintUnexpectedException::class)
        get() = _socket ?: throw PrintUnexpectedException(msg = "call start() first")

    /**
     * Built eagerly at construction, so InetAddress.getByName on the device's ipAddress runs when
     * the transferer is created.
     */
    protected open var _socket: SocketImpl? = SocketImpl(
        InetAddress.getByName(job.destinationDevice.ipAddress),
        brPort = 9100
    ).apply {
        soTimeout = 10000
    }

    private var _externalId: Int? = null
    override val externalId: Int? get() = _externalId

    /**
     * Counts body bytes only: the file length or the contents size, plus the whole array for
     * send(data), never headers or trailers of the other overloads.
     */
    private var _sizeSent: Long = 0
    override val sizeSent: Long get() = _sizeSent

    // --------------------------------------
    // Use cases
    // --------------------------------------

    override fun start(network: Network?) {
        _sizeSent = 0

        // A new socket on every start() lets the same transferer run again after teardown has set
        // _socket to null.
        _socket = SocketImpl(
            InetAddress.getByName(job.destinationDevice.ipAddress),
            brPort = 9100
        ).apply {
            soTimeout = 10000
        }
        client.bind(socket, network)
        client.start()
    }

    @Throws(IOException::class)
    override fun send(header: ByteArray?, contents: File, trailer: ByteArray?): TransferState {
        // A missing or unreadable file yields ERROR_IO instead of an exception; IOExceptions from
        // reading or sending still propagate.
        if (!contents.exists() || !contents.canRead()) {
            return TransferState.ERROR_IO
        }

        // Measured once up front; both the chunk sizing and the progress ratio divide against this
        // value.
        val filesize = contents.length()

        contents.source().buffer().use {
            if (header != null) {
                progressCallback?.onProcessAliveNotified()
                client.send(header, 0, header.size)
            }

            var totalRead = 0L
            while (!it.exhausted()) {
                val remains = filesize - totalRead
                // Chunk is min(8192, remaining): a 20000-byte file is read as 8192, 8192 and 3616
                // bytes, reporting progress of about 0.41, 0.82 and 1.0.
                val readTargetBytes = if (bufferSize >= remains) remains else bufferSize.toLong()
                try {
                    // readByteArray(n) requires exactly n bytes, so it throws EOFException when
                    // the file holds fewer than filesize expected.
                    val currentBytes = it.readByteArray(readTargetBytes)
                    progressCallback?.onProcessAliveNotified()
                    totalRead += currentBytes.size
                    client.send(currentBytes, 0, currentBytes.size)
                    progressCallback?.onProgressUpdated(totalRead.toFloat() / filesize)
                } catch (e: EOFException) {
                    e.printStackTrace()
                }
            }

            if (trailer != null) {
                progressCallback?.onProcessAliveNotified()
                client.send(trailer, 0, trailer.size)
            }
        }

        // Adds the length measured before reading, not totalRead.
        _sizeSent += filesize
        return TransferState.SUCCESS
    }

    /**
     * Example: 10000 bytes go out as 8192 and 1808, with progress 0.8192 then 1.0, after which
     * sentBytes equals the size and the loop ends.
     */
    override fun send(header: ByteArray?, contents: ByteArray, trailer: ByteArray?): TransferState {
        val total = contents.size
        val buffer = ByteArray(bufferSize)
        var readBytes: Int
        // Empty contents make read() return -1 at once, so nothing is divided by a zero total.
        var sentBytes = 0L

        contents.inputStream().use {
            if (header != null) {
                progressCallback?.onProcessAliveNotified()
                client.send(header, 0, header.size)
            }

            do {
                readBytes = it.read(buffer, 0, bufferSize)
                // A negative count means the stream is exhausted, so nothing is sent or counted
                // for it.
                if (readBytes < 0 || sentBytes > contents.size) {
                    break
                }

                progressCallback?.onProcessAliveNotified()
                sentBytes += readBytes
                client.send(buffer, 0, readBytes)
                progressCallback?.onProgressUpdated(sentBytes.toFloat() / total)
            } while (readBytes >= 0 && sentBytes < contents.size)

            if (trailer != null) {
                client.send(trailer, 0, trailer.size)
            }
        }

        _sizeSent += contents.size

        return TransferState.SUCCESS
    }

    /**
     * Returns the client's own TransferState rather than SUCCESS, and reports no progress
     * fraction.
     */
    override fun send(data: ByteArray): TransferState {
        progressCallback?.onProcessAliveNotified()
        _sizeSent += data.size
        return client.send(data, 0, data.size)
    }

    /**
     * Lets the client finish and close before the socket reference is dropped.
     */
    override suspend fun end() {
        client.end()
        client.close()
        _socket = null
    }

    /**
     * Closes the socket directly without going through the client.
     */
    override fun close() {
        _socket?.close()
        _socket = null
    }

    /**
     * A non-forced cancel does nothing here.
     */
    override fun cancel(force: Boolean) {
        if (force) {
            client.cancel(force)
            _socket = null
        }
    }

    override suspend fun verifyDestination(device: DestinationDevice, network: Network?) {
        // Empty addresses and strings not matching Android's IPv4 pattern are rejected with code 1
        // before any connection probe.
        if (device.ipAddress.isEmpty()
            || !Patterns.IP_ADDRESS.matcher(device.ipAddress).matches()
        ) {
            throw PrintConnectException(1)
        }

        // ERROR and TIMEOUT share code 1 and NOT_MATCH gives 4; any other result returns normally.
        when (ConnectionVerifier.verify(device, network)) {
            ConnectionVerifyResult.ERROR -> throw PrintConnectException(1)
            ConnectionVerifyResult.TIMEOUT -> throw PrintConnectException(1)
            ConnectionVerifyResult.NOT_MATCH -> throw PrintConnectException(4)
            else -> Unit
        }
    }

    /**
     * Each of total units weighs weight/total; finished units count fully and the current one by
     * fraction capped at 1. Example: total 4, done 1, weight 0.8, fraction 0.5 gives 0.2 + 0.1 =
     * 0.3, and total 0 gives 0.
     */
    override fun calculateProgress(total: Int, done: Int, weight: Float, fraction: Float): Float {
        fun getSubWeight() = weight / total
        val borderedFraction = if (fraction > 1) 1f else fraction
        return if (total == 0) {
            0f
        } else {
            with(getSubWeight()) {
                val donePart = this * done
                val currentPart = this * borderedFraction
                donePart + currentPart
            }
        }
    }
}
