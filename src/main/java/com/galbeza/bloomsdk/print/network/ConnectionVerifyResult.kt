/*
 * Four outcome constants without fields, with MATCH first at ordinal 0.
 */
package com.galbeza.bloomsdk.print.network

enum class ConnectionVerifyResult {
    MATCH,
    NOT_MATCH,
    TIMEOUT,
    ERROR
}
