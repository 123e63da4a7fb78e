/*
 * Holds what a searcher is set with: its callback, device filter and optional vendor filter.
 */
package com.galbeza.bloomsdk.search

class DeviceSearcherConfig(
    val callback: DeviceSearcherCallback,
    val filter: DeviceSearcherFilter,
    val vendorFilter: String?
)
