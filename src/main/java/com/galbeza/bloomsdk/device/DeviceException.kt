/*
 * An exception carrying numeric location, function and value codes alongside the message and
 * cause, plus optional attached data; toString prints the three codes instead of the message.
 */
package com.galbeza.bloomsdk.device

open class DeviceException : Exception {
    companion object {
        @JvmStatic
        val ID_DEVICE : Byte = 0
    }

    val functionId: Byte
    val locationId: Byte
    val value: Int

    var data: Any? = null

    constructor(message: String?, location: Byte, function: Byte, value: Int, cause: Exception?) : super(message, cause) {
        this.locationId = location
        this.functionId = function
        this.value = value
    }

    override fun toString(): String {
        return javaClass.name + " (" + functionId.toInt() + ", " + locationId.toInt() + ", " + value + ")"
    }
}
