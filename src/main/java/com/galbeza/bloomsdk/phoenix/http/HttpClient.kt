/*
 * Sends a WebCommand as an OkHttp POST to the command's path and wraps the status code and
 * response body stream in a WebResult, so I/O failures come back as code -1 rather than as
 * exceptions.
 */
package com.galbeza.bloomsdk.phoenix.http

import java.io.IOException

import okhttp3.ConnectionSpec
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

open class HttpClient : WebClient {
    override fun execute(host: String, command: WebCommand): WebResult {
        return try {
            createHttpClient().newCall(createRequest(command)).execute().run {
                WebResult(code, body?.byteStream())
            }
        } catch (ex: IOException) {
            // Code -1 with no body stands in for any IOException raised while connecting or
            // executing.
            WebResult(-1, null)
        }
    }

    private fun createRequest(command: WebCommand): Request {
        return Request.Builder()
            .url(command.path)
            .post((command.body ?: "").toRequestBody(null))
            .build()
    }

    private fun createHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectionSpecs(listOf(ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()))
            .build()
    }
}
