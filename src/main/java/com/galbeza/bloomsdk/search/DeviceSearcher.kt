/*
 * Contract for a device search: configure with set, then call start and stop.
 */
package com.galbeza.bloomsdk.search

interface DeviceSearcher {
    fun set(config: DeviceSearcherConfig)
    fun start()
    fun stop()
}
