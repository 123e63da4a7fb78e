/*
 * Receives found device endpoints and search errors from a device searcher.
 */
package com.galbeza.bloomsdk.search

interface DeviceSearcherCallback {
    fun onDeviceFound(endpoint: DeviceEndpoint)
    fun onError(error: DeviceSearcherError)
}
