/*
 * Four constants without fields; SUCCESS comes first, at ordinal 0.
 */
package com.galbeza.bloomsdk.status

enum class StatusResult {
    SUCCESS,
    TIME_OUT,
    UNKNOWN_ERROR,
    CONNECTING_TO_WRONG_DEVICE
}
