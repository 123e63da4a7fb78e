/*
 * Print exception with id idUnexpected and defaulted code, message, cause.
 */
package com.galbeza.bloomsdk.print

class PrintUnexpectedException(
    code: Int = 0, msg: String = "Unexpected exception", e: Exception? = null
) : PrintException(idUnexpected, code, msg, e) {
}
