/*
 * Contract for reading keys and writing key-value pairs at an endpoint, with each outcome
 * delivered through a callback.
 */
package com.galbeza.bloomsdk.capability

import android.net.Network

interface CapabilityConnector {
    val endpoint: String
    var network: Network?
    suspend fun get(keys:Array<String>, timeout: Long? = null, callback:(RequestResult)->Unit)
    suspend fun set(values:Array<Pair<String, Any>>, callback:(RequestResult)->Unit)
}
