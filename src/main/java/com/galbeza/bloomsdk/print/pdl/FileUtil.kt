/*
 * Writes a byte array to a file, either appending or overwriting, through an Okio buffered sink
 * that use closes afterward. It returns true, or turns an IOException into a print exception.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.toPrintException

import java.io.File
import java.io.IOException

import okio.BufferedSink
import okio.buffer
import okio.sink

object FileUtil {

    fun write(
        to: File,
        data: ByteArray,
        append: Boolean
    ): Boolean {
        try {
            val sink: BufferedSink = to.sink(append).buffer()
            sink.use {
                it.write(data)
            }
            return true
        } catch (e: IOException) {
            throw e.toPrintException()
        }
    }
}
