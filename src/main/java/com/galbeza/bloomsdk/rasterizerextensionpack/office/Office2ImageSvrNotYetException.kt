/*
 * Server error subtype that also carries the integer leftTime given alongside its error code.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

class Office2ImageSvrNotYetException(
    cmd: Office2ImageCmd,
    errorCode: String,
    val leftTime: Int,
    msg: String = ""
) : Office2ImageSvrException(cmd, errorCode, msg)
