/*
 * Contract for sending a WebCommand to a host and getting its WebResult.
 */
package com.galbeza.bloomsdk.phoenix.http

interface WebClient {
    fun execute(host: String, command: WebCommand): WebResult
}
