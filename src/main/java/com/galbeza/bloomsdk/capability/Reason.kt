/*
 * Plain enum of four constants without fields; their ordinals run from 0 to 3.
 */
package com.galbeza.bloomsdk.capability

enum class Reason {
    TIME_OUT,
    NO_SUCH,
    UNKNOWN,
    TYPE_NOT_SUPPORTED
}
