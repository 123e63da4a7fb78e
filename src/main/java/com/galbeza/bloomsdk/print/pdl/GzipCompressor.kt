/*
 * Compresses data as gzip in chunks into an in-memory buffer, and decompresses whole gzip byte
 * arrays. Call initCompress first: it resets the buffer, opens a sync-flushing GZIPOutputStream
 * and marks the state OPEN. Later calls to doCompress or finishCompress read the buffer and close
 * the stream, which sets the state to CLOSE.
 */
package com.galbeza.bloomsdk.print.pdl

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

class GzipCompressor {
    private val MAX_BUFFER_SIZE = 8192
    private var deflateStream: GZIPOutputStream? = null
    var state = CompressorState.COMPRESSOR_UNDEFINED
    val outputStream = ByteArrayOutputStream()

    fun initCompress() {
        outputStream.reset()
        // With syncFlush set to true, flush() pushes all pending deflated bytes out. This lets
        // each non-final chunk be returned straight away.
        deflateStream = GZIPOutputStream(outputStream, true)
        state = CompressorState.COMPRESSOR_OPEN
    }

    // 压缩输入数据
    fun doCompress(input: ByteArray, finish: Boolean): ByteArray {
        try {
            deflateStream?.write(input)
            // A final chunk closes the stream, which writes the gzip trailer. The buffer is not
            // reset, so the return value holds everything written since the last non-final chunk.
            if (finish) {
                deflateStream?.close()
                endCompress()
            } else {
                deflateStream?.flush()
                // A non-final chunk returns only the bytes produced since the previous chunk, then
                // clears the buffer.
                val res: ByteArray = outputStream.toByteArray()
                outputStream.reset()
                return res
            }
        } catch (e: Exception) {
            println("failed to compress")
        }
        return outputStream.toByteArray()
    }

    fun finishCompress(): ByteArray {
        try {
            deflateStream?.close()
            endCompress()
        } catch (e: Exception) {
            println("failed to finish")
        }
        return outputStream.toByteArray()
    }

    // 取消压缩
    fun cancelCompress(): Boolean {
        try {
            // Returns false when initCompress was never called.
            deflateStream?.close() ?: return false
            endCompress()
        } catch (e: Exception) {
            println("failed to cancel")
            return false
        }
        return true
    }

    // 结束压缩过程
    @Throws(IOException::class)
    private fun endCompress() {
        // Closing a ByteArrayOutputStream has no effect, so toByteArray still works afterward.
        outputStream.close()
        state = CompressorState.COMPRESSOR_CLOSE
    }

    @Throws(IOException::class)
    fun doDecompress(input: ByteArray): ByteArray {
        val out = ByteArrayOutputStream()
        val ins = ByteArrayInputStream(input)
        val gunzip = GZIPInputStream(ins)
        val buffer = ByteArray(MAX_BUFFER_SIZE)
        try {
            while (true) {
                val len = gunzip.read(buffer)
                // GZIPInputStream.read returns -1 at the end of the stream, which stops the loop.
                if (len <= 0) break
                out.write(buffer, 0, len)
            }
        } finally {
            gunzip.close()
            out.close()
        }
        return out.toByteArray()
    }
}
