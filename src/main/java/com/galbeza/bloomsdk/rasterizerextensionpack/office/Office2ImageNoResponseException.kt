/*
 * Failure for a command that got no response, with a message only and no cause.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

class Office2ImageNoResponseException(cmd: Office2ImageCmd, msg: String = "") :
    Office2ImageException(cmd, msg)
