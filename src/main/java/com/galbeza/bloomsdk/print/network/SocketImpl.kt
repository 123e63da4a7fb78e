/*
 * A java.net.Socket that also implements ISocket, wrapping its streams in buffered and data
 * streams that are created only when connect succeeds. Callers connect first. Read and write then
 * go through those wrappers and turn socket errors and timeouts into PrintConnectException, and
 * they throw it directly when a wrapper is missing or that direction is shut down. Shutdown
 * ignores errors per direction, cancel shuts both directions and rethrows the last error, and
 * close closes the wrappers before the socket itself, guarded against re-entry.
 */
package com.galbeza.bloomsdk.print.network

import android.net.Network
import com.galbeza.bloomsdk.print.PrintConnectException
import java.io.BufferedOutputStream
import java.io.Closeable
import java.io.DataInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketAddress
import java.net.SocketException
import java.net.SocketTimeoutException

internal class SocketImpl(private val brAddress: InetAddress, private val brPort: Int) : Socket(), ISocket {
    // seconds
    private val socketCloseWriteTime = 30
    /**
     * Both wrappers stay null until connect succeeds, so read and write throw
     * PrintConnectException before that.
     */
    private var outs: BufferedOutputStream? = null
    private var ins: DataInputStream? = null
    // Closing a socket stream closes the socket again (Java 17), which must not recurse.
    private var closing = false

    /**
     * Flushes after every write, so each call reaches the socket without waiting for the buffer to
     * fill.
     */
    override fun write(request: ByteArray, offset: Int, size: Int) {
        run {
            val bos = outs
            if (bos != null && !isOutputShutdown) {
                try {
                    bos.write(request, offset, size)
                    bos.flush()
                    return // return success
                } catch (e1: SocketTimeoutException) {
                    throw PrintConnectException(1, "Socket timeout", e1)
                } catch (e1: SocketException) {
                    throw PrintConnectException(1, "Socket exception", e1)
                }
            }
        }
        // Reached when there is no output wrapper or output has been shut down, for example after
        // cancel or shutdown(Send).
        throw PrintConnectException(1, "Socket could be already closed, or cancelled!")
    }

    override fun read(response: ByteArray, offset: Int, size: Int): Int {
        run {
            val dis = ins
            if (dis != null && !isInputShutdown) {
                try {
                    // Passes the stream's count through unchanged, including -1 at end of stream,
                    // and it may be fewer bytes than size.
                    return dis.read(response, offset, size) // return result
                } catch (e1: SocketTimeoutException) {
                    throw PrintConnectException(1, "Socket timeout", e1)
                } catch (e1: SocketException) {
                    throw PrintConnectException(1, "Socket exception", e1)
                }
            }
        }
        throw PrintConnectException(1, "Socket could be already closed, or cancelled!")
    }

    @Throws(PrintConnectException::class, IOException::class)
    override fun connect(timeout: Int, retries: Int, preferredNetwork: Network?): Boolean {
        try {
            // On an already connected socket, setup is skipped and the call just reports true.
            if (!isConnected) {
                // Binding has to happen before connect so the traffic uses the chosen network.
                preferredNetwork?.bindSocket(this)
                val socketAddress: SocketAddress = InetSocketAddress(brAddress, brPort)
                // Post-decrement gives up to retries + 1 attempts, so retries = 0 or 1 still makes
                // one.
                var numOfAttempts = retries
                while (numOfAttempts-- >= 0) {
                    // A timeout or socket error here leaves the loop through the catch blocks
                    // below as PrintConnectException, while other IOExceptions propagate
                    // unchanged.
                    connect(socketAddress, timeout)
                    if (isConnected) break
                }
                if (isConnected) {
                    // Closing waits up to socketCloseWriteTime seconds for unsent data, and Nagle
                    // is turned off so small writes go out at once.
                    setSoLinger(true, socketCloseWriteTime)
                    tcpNoDelay = true
                    // The wrappers are built only after a successful connection, which is what
                    // lets read and write succeed.
                    outs = BufferedOutputStream(outputStream)
                    ins = DataInputStream(inputStream)
                }
            }
        } catch (e: SocketTimeoutException) {
            throw PrintConnectException(1, "Socket timeout", e)
        } catch (e: SocketException) {
            throw PrintConnectException(1, "Socket exception", e)
        }
        return isConnected
    }

    /**
     * Each direction's error is swallowed, so shutting a side that is already shut or closed stays
     * quiet, and Both still tries output when input fails.
     */
    override fun shutdown(state: SocketShutdown) {
        when (state) {
            SocketShutdown.Send -> {
                try {
                    shutdownOutput()
                } catch (e: IOException) {
                }
            }
            SocketShutdown.Receive -> {
                try {
                    shutdownInput()
                } catch (e: IOException) {
                }
            }
            SocketShutdown.Both -> {
                try {
                    shutdownInput()
                } catch (e: IOException) {
                }
                try {
                    shutdownOutput()
                } catch (e: IOException) {
                }
            }
        }
    }

    /**
     * Unlike shutdown, this attempts both directions and rethrows the last failure, so if both
     * fail the output error wins.
     */
    override fun cancel() {
        var pendingException: IOException? = null
        try {
            shutdownInput()
        } catch (e: IOException) {
            pendingException = e
        }
        try {
            shutdownOutput()
        } catch (e: IOException) {
            pendingException = e
        }
        pendingException?.let {
            throw it
        }
    }

    @Throws(IOException::class)
    override fun remainReadBuffer(): Boolean {
        // False when there is no wrapper, input is shut down, or nothing is waiting to be read;
        // available can still throw IOException.
        return ins?.run { !isInputShutdown && available() > 0 } == true
    }

    /**
     * Closes the input wrapper, then the output wrapper, then the socket in finally, so the socket
     * closes even when a wrapper throws.
     */
    override fun close() {
        if (closing) return
        closing = true
        try {
            val e1 = tryClose(ins)
            val e2 = tryClose(outs)
            // The output error is rethrown ahead of the input error, and only one of them
            // surfaces.
            e2?.let {
                throw it
            }
            e1?.let {
                throw it
            }
        } finally {
            super.close()
        }
    }

    /**
     * Returns the error instead of throwing so the second wrapper still gets closed.
     */
    private fun tryClose(closeable: Closeable?): IOException? {
        return try {
            closeable?.close()
            null
        } catch (e: IOException) {
            e
        }
    }
}
