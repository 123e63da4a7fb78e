/*
 * A print failure whose id is fixed to idExecution, so callers supply only the value, message and
 * cause.
 */
package com.galbeza.bloomsdk.print

class PrintExecutionException(
    value: Int,
    msg: String = "PrintExecutionException",
    e: Exception? = null
): PrintException(PrintException.idExecution, value, msg, e)
