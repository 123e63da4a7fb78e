/*
 * Failure reported by the server, carrying its error code string, and open so more specific server
 * errors can extend it.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

open class Office2ImageSvrException(
    cmd: Office2ImageCmd,
    val errorCode: String,
    msg: String = "",
    e: Exception? = null
) : Office2ImageException(cmd, msg, e)
