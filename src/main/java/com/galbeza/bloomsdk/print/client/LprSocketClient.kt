/*
 * Sends a print job over a line-printer daemon connection. bind connects and stores the socket,
 * and all other methods share that socket. start then runs a fixed handshake: job start, control
 * file and data file header, each followed by a wait for a zero-byte reply. After that, send
 * streams the raw job bytes, and end closes the sending side and waits for a final reply. The
 * nested command classes build each byte sequence from an LprContext, and cancel writes an abort
 * command.
 */
package com.galbeza.bloomsdk.print.client

import android.net.Network
import android.os.SystemClock
import com.galbeza.bloomsdk.print.PrintConnectException
import com.galbeza.bloomsdk.print.network.ISocket
import com.galbeza.bloomsdk.print.network.ProgressCallback
import com.galbeza.bloomsdk.print.network.SocketShutdown
import com.galbeza.bloomsdk.print.network.TransferringRoute
import java.io.IOException

internal open class LprSocketClient constructor(private var lprContext: LprContext,
                                       private var progressCallback: ProgressCallback?) : SocketClient {
    companion object {
        /**
         * Pause between read attempts in checkSendSuccess, in milliseconds; with checkRetry at 10
         * there are at most nine pauses, about 1.8 seconds.
         */
        const val checkWaitTime: Long = 200
        const val checkRetry = 10
    }

    override val socketConnectTimeout: Int = 10000
    override val socketConnectTryCount: Int = 3
    override var route = TransferringRoute.LPR
    override var socket: ISocket? = null

    @Throws(PrintConnectException::class, IOException::class)
    override fun bind(socket: ISocket, network: Network?): Boolean {
        val result = socket.connect(socketConnectTimeout, socketConnectTryCount, network)
        // The socket is stored whatever connect returns, and the result is only passed back, so
        // start does not itself know whether the connection succeeded.
        this.socket = socket

        return result
    }

    override fun start(): TransferState {
        val s = socket ?: return TransferState.ERROR_CONNECION_FAILURE
        var sendResult: TransferState
        var command: LprCommand = ReceiveJobStart()
        progressCallback?.onProcessAliveNotified()
        command.send(s)
        sendResult = checkSendSuccess(s)
        if (sendResult != TransferState.SUCCESS) {
            return sendResult
        }

        // The control file header goes first; its body follows only after the printer acknowledges
        // the header.
        command = ReceiveControlFile(lprContext)
        progressCallback?.onProcessAliveNotified()
        command.send(s)
        sendResult = checkSendSuccess(s)
        if (sendResult == TransferState.SUCCESS) {
            command.sendContinue(s)
        }
        if (sendResult != TransferState.SUCCESS) {
            return sendResult
        }

        // This header announces a length of 0; the job bytes then arrive through send, and end
        // closes the sending side after them.
        command = ReceiveDataFileHeader(lprContext)
        progressCallback?.onProcessAliveNotified()
        command.send(s)
        sendResult = checkSendSuccess(s)
        if (sendResult != TransferState.SUCCESS) {
            return sendResult
        }

        return TransferState.SUCCESS
    }

    override fun send(data: ByteArray, offset: Int, length: Int): TransferState {
        val s = socket ?: return TransferState.ERROR_CONNECION_FAILURE

        s.write(data, offset, length)

        return TransferState.SUCCESS
    }

    override fun end() {
        val s = socket ?: return

        // Closing only the output leaves the input open, so the final acknowledgement can still be
        // read; its result is discarded.
        s.shutdown(SocketShutdown.Send)
        checkSendSuccess(s)
    }

    override fun cancel(shutdown: Boolean) {
        // Exceptions from shutdown or from writing the abort command are swallowed, so cancel does
        // not throw them.
        try {
            val s = socket ?: return

            if (shutdown) {
                s.shutdown(SocketShutdown.Both)
            }

            AbortJob().send(s)
        } catch (ignore: Exception) {

        }
    }

    override fun close() {
        socket?.close()
    }

    /**
     * Reads up to ten bytes per attempt and treats any zero byte among them as success. Non-zero
     * bytes alone do not count, and an attempt that reads nothing moves on after a pause. After
     * checkRetry attempts without a zero byte it returns ERROR_NO_RESPONSE.
     */
    private fun checkSendSuccess(socket: ISocket): TransferState {
        val reply = ByteArray(10)

        var i = checkRetry
        while (i-- > 0) {
            progressCallback?.onProcessAliveNotified()
            val received = socket.read(reply, 0, reply.size)
            if (received > 0) {
                for (j in 0 until received) {
                    if (reply[j] == 0.toByte()) {
                        return TransferState.SUCCESS
                    }
                }
            }
            // No sleep after the last attempt, so the give-up result comes without an extra delay.
            if (i > 0) {
                try {
                    SystemClock.sleep(checkWaitTime)
                } catch (ignore: InterruptedException) {
                    // ignore
                }
            }
        }

        return TransferState.ERROR_NO_RESPONSE
    }

    /**
     * Base for the protocol commands; the two-argument send writes a whole array, and each
     * subclass chooses which array to write.
     */
    abstract class LprCommand {
        protected val symbolLF = "\n"

        protected fun send(socket: ISocket, data: ByteArray) {
            socket.write(data, 0, data.size)
        }

        abstract fun send(socket: ISocket)
    }

    class ReceiveControlFile constructor(lprContext: LprContext) : LprCommand() {

        private var headerData = ByteArray(0)
        private var data = ByteArray(0)

        init {
            // Each control-file line starts with a one-letter code; the print and unlink lines
            // both name the data file as dfA plus job id and host, e.g. dfA007host.
            var controlFile = "H" + lprContext.hostName + symbolLF
            controlFile += "P" + lprContext.user + symbolLF
            // postScriptPrint selects "o" instead of "p" as the print-line code.
            controlFile += (if (lprContext.postScriptPrint) "o" else "p") +
                    "dfA" + lprContext.getJobIdString() + lprContext.hostName + symbolLF
            controlFile += "U" + "dfA" + lprContext.getJobIdString() + lprContext.hostName + symbolLF
            controlFile += "N" + lprContext.document + symbolLF

            data = controlFile.toByteArray()
            // A zero byte ends the control file, but the header's count excludes it, so a 40-byte
            // control file gives the header text "40 cfA007host".
            data += byteArrayOf(0)

            var header = "" + (data.size - 1) + " cfA" + lprContext.getJobIdString() + lprContext.hostName + symbolLF
            // Byte 2 marks this header as the control-file subcommand.
            headerData = byteArrayOf(2) + header.toByteArray()
        }

        override fun send(socket: ISocket) {
            super.send(socket, headerData)
        }

        fun sendContinue(socket: ISocket) {
            super.send(socket, data)
        }

    }

    class ReceiveDataFileHeader constructor(lprContext: LprContext) : LprCommand() {

        private var headerData = ByteArray(0)

        init {
            val header = "0 dfA" + lprContext.getJobIdString() + lprContext.hostName + symbolLF
            // Byte 3 marks the data-file subcommand, and the name matches the dfA name used in the
            // control file.
            headerData = byteArrayOf(3) + header.toByteArray()
        }

        override fun send(socket: ISocket) {
            super.send(socket, headerData)
        }
    }

    class ReceiveJobStart : LprCommand() {

        var data: ByteArray = byteArrayOf(2)

        init {
            // Byte 2 followed by the queue name binary_P1 and a line feed opens the receive-job
            // command.
            val controlFileHeader = "binary_P1" + symbolLF
            data += controlFileHeader.toByteArray()
        }

        override fun send(socket: ISocket) {
            super.send(socket, data)
        }
    }

    class AbortJob : LprCommand() {

        var data: ByteArray = byteArrayOf(1)

        init {
            // Byte 1 plus a line feed, with no queue name, forms the abort command written by
            // cancel.
            data += symbolLF.toByteArray()
        }

        override fun send(socket: ISocket) {
            super.send(socket, data)
        }
    }
}
