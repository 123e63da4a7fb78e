package com.galbeza.bloomsdk.status

/**
 * timeout is the per-request connector timeout in ms; null keeps the connector's own.
 */
enum class StatusUpdateMode(val timeout: Long?) {
    NORMAL(null)
}
