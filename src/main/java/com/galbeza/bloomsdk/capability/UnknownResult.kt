/*
 * Successful result with no value that prints as Unknown; SNMPConnector returns it for unmapped
 * value types.
 */
package com.galbeza.bloomsdk.capability

import java.util.Date

class UnknownResult(
    id: String,
    time: Date,
    host: String,
) : RequestSuccess(
        id = id,
        time = time,
        host = host,
    ) {
    override fun toString(): String = "Unknown"
}
