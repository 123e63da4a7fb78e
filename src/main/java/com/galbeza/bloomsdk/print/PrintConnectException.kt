package com.galbeza.bloomsdk.print

/**
 * Always passes idConnection as the first argument, so callers choose only the code.
 */
class PrintConnectException (code: Int, msg :String = "PrintDeviceException", cause: Exception? = null
) : PrintException(idConnection, code, msg, cause){
}
