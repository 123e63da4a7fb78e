/*
 * Wraps status errors as DeviceException, tagging each with the ID_STATUS value defined below.
 */
package com.galbeza.bloomsdk.status

import com.galbeza.bloomsdk.device.DeviceException

open class StatusException(
    type: Byte,
    code: Int,
    msg: String,
    cause: Exception?
) : DeviceException(msg, type, DeviceException.ID_STATUS, code, cause)

val DeviceException.Companion.ID_STATUS: Byte
    get() = 7
