/*
 * Holds one request's method, path, body and content type, with helpers that form-encode values.
 */
package com.galbeza.bloomsdk.phoenix.http

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

open class WebCommand(val method: String, val path: String, val body: String?, val contentType: String?) {
    companion object {
        /**
         * Only values are encoded, not keys; for example, {a: "x y"} gives a=x%20y.
         */
        @Throws(UnsupportedEncodingException::class)
        fun encode(values: Map<String, String>): String =
            values.entries
                .map { "${it.key}=${encode(it.value)}" }
                .joinToString("&")

        /**
         * URLEncoder writes spaces as +, so swapping + for %20 percent-encodes them; a literal +
         * was already %2B.
         */
        @Throws(UnsupportedEncodingException::class)
        fun encode(str: String): String = URLEncoder.encode(str, "utf-8").replace("+", "%20")
    }
}
