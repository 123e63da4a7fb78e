/*
 * Encodes PJL settings as text framed by universal exit language sequences, with one @PJL line per
 * pair.
 */
package com.galbeza.bloomsdk.print.pjl

import java.io.ByteArrayInputStream
import java.io.InputStream

open class PJLCommand(
    val commands: Array<Pair<String, String>>
) {

    private val esc: ByteArray = byteArrayOf(0x1B)
    private val pjlStart = String(esc) + "%-12345X@PJL\n"
    private val pjlEnd = String(esc) + "%-12345X\n"

    open fun encode(): String {
        val pjl = StringBuffer()
        pjl.append(pjlStart)
        commands.forEach {
            pjl.append("@PJL ${it.first} ${it.second}\n")
        }
        pjl.append(pjlEnd)
        return pjl.toString()
    }

    open fun stream(): InputStream {
        // The bytes use the platform default charset.
        return encode().toByteArray().inputStream()
    }

}
