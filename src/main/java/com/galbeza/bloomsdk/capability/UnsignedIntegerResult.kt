/*
 * Successful result holding an unsigned 32-bit value widened to Long, printed as its decimal
 * number.
 */
package com.galbeza.bloomsdk.capability

import java.util.Date

class UnsignedIntegerResult(
    id: String,
    val value: Long,
    time: Date,
    host: String,
) : RequestSuccess(
        id = id,
        time = time,
        host = host,
    ) {
    override fun toString(): String = value.toString()
}
