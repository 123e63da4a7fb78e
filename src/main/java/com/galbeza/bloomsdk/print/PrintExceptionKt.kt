/*
 * Exposes fromException as an extension on Exception and adds an ID_PRINT property on
 * DeviceException's companion that returns idConnection.
 */
@file:JvmName("PrintExceptionKt")

package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.device.DeviceException

fun Exception.toPrintException(): PrintException {
    return PrintException.fromException(this)
}

val DeviceException.Companion.ID_PRINT: Byte
    get() = PrintException.idConnection
