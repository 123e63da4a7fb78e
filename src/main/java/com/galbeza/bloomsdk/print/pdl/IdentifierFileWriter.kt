/*
 * Writes each byte array it receives to its output file, returning FileUtil.write's result.
 */
package com.galbeza.bloomsdk.print.pdl

import java.io.File

class IdentifierFileWriter(private val output: File) : (ByteArray) -> Boolean {
    override fun invoke(data: ByteArray): Boolean {
        return FileUtil.write(output, data, false)
    }
}
