/*
 * Failure that records the HTTP status code returned for a command, with no cause attached.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

class Office2ImageHttpException(
    cmd: Office2ImageCmd,
    val httpStatusCode: Int,
    msg: String = ""
) :
    Office2ImageException(cmd, msg)
