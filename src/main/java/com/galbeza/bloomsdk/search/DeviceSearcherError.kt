/*
 * Five constants without fields; CANCELLED is last, at ordinal 4.
 */
package com.galbeza.bloomsdk.search

enum class DeviceSearcherError {
    SEARCH_LIMIT,
    NO_NETWORK,
    INTERNAL,
    INVALID_OPERATION,
    CANCELLED
}
