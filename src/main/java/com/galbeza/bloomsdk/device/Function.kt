/*
 * Contract for a per-device feature exposing availability and priority, plus hooks to clear,
 * recheck, and restore it.
 */
package com.galbeza.bloomsdk.device

interface Function {

    val available: Boolean

    val priority: Int

    fun clear(device: Device)

    @Throws(InterruptedException::class)
    fun updateAvailability(device: Device)

    fun restored(device: Device)
}
