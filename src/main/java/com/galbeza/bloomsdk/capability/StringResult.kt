/*
 * Successful result carrying a text value and optional raw bytes; printing it shows only the text.
 */
package com.galbeza.bloomsdk.capability

import java.util.Date

class StringResult(
    id: String,
    val value: String,
    val raw: ByteArray?,
    time: Date,
    host: String,
) : RequestSuccess(
        id = id,
        time = time,
        host = host,
    ) {
    override fun toString(): String = value
}
