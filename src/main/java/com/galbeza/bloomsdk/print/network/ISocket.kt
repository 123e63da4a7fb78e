package com.galbeza.bloomsdk.print.network

import android.net.Network
import com.galbeza.bloomsdk.print.PrintConnectException
import java.io.IOException

/**
 * Implemented by SocketImpl, which throws PrintConnectException from read and write until connect
 * has succeeded.
 */
internal interface ISocket {
    /**
     * Connect to the targetAddress and the port.
     *
     * @param retries The number of retries.
     */
    @Throws(PrintConnectException::class, IOException::class)
    fun connect(timeout: Int, retries: Int, preferredNetwork: Network?): Boolean

    /**
     * Enables/disables SO_timeout with the specified timeout, in milliseconds. With this option set to
     * a non-zero timeout, a read() call on the InputStream associated with this Socket will block
     * for only this amount of time.
     *
     * @param timeout The specified timeout, in milliseconds.
     */
    fun setSoTimeout(timeout: Int)

    /**
     * Writes the specified contents.
     *
     * @param request The contents to write.
     */
    fun write(request: ByteArray, offset: Int, size: Int)

    /**
     * Returns the total number of bytes read into the buffer if any bytes were read.
     * Returns -1 if the end of the stream is reached while reading response data.
     *
     * @param response  A proper source byte array to store the contents.
     * @param offset    Offset to write at.
     * @param size      Size to be received.
     */
    fun read(response: ByteArray, offset: Int, size: Int): Int

    /**
     * Half-closes the chosen direction(s) and leaves the socket open.
     */
    fun shutdown(state: SocketShutdown)
    fun close()
    /**
     * Shuts down both directions without closing the socket.
     */
    fun cancel()
    /**
     * True only when unread bytes are already buffered, so a read would not block.
     */
    @Throws(IOException::class)
    fun remainReadBuffer(): Boolean
}
