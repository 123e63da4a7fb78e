/*
 * Enum whose single constant is WAITING; it has no fields.
 */
package com.galbeza.bloomsdk.print

enum class PrintState {
    WAITING
}
