package com.galbeza.bloomsdk.print

/**
 * Always passes 2 as the first argument, so callers choose only the code.
 */
class PrintConnectException (code: Int, msg :String = "PrintDeviceException", cause: Exception? = null
) : PrintException(2, code, msg, cause){
}
