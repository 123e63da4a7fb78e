/*
 * Carries an HTTP status code and an optional response stream, decoding the body as UTF-8 text on
 * first read.
 */
package com.galbeza.bloomsdk.phoenix.http

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import kotlin.io.readText

@Suppress("unused")
class WebResult(val code: Int, val bodyData: InputStream?) {
    constructor(code: Int, body: String): this(code, ByteArrayInputStream(body.toByteArray()))

    private var bodyCache: String? = null

    val body: String
        @Throws(IOException::class)
        get() {
            // The stream is consumed once and later reads return the cached text; a null stream
            // yields an empty string.
            if (bodyCache == null) {
                bodyCache = bodyData?.let { InputStreamReader(it, Charsets.UTF_8).readText() }
            }

            return bodyCache ?: ""
        }
}
