/*
 * Vararg forms of get and set that spread their arguments into arrays and call the array-taking
 * get and set.
 */
package com.galbeza.bloomsdk.capability

suspend fun CapabilityConnector.get(vararg ids: String, timeOut: Long? = null, onReceived: (RequestResult) -> Unit) =
    get(arrayOf(*ids), timeOut, onReceived)

suspend fun CapabilityConnector.set(vararg values: Pair<String, Any>, onReceived: (RequestResult) -> Unit) =
    set(arrayOf(*values), onReceived)
