/*
 * Holds the raw bytes of a successful request, shown as text in a chosen charset or as uppercase
 * hex.
 */
package com.galbeza.bloomsdk.capability

import java.nio.charset.Charset
import java.util.Date

class BinaryResult(
    id: String,
    val value: ByteArray,
    time: Date,
    host: String
) : RequestSuccess(id, time, host) {
    override fun toString(): String {
        return asString()
    }

    fun asString(charset: Charset= Charsets.UTF_8) : String {
        return String(value, charset)
    }

    fun asHexString(): String {
        // For example, the bytes 10 and -1 fold to 0AFF.
        return value.fold("", { acc, byte -> acc + "%02X".format(byte) })
    }
}
