/*
 * I/O failure during a command, keeping the underlying throwable as its cause.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

class Office2ImageIOException(cmd: Office2ImageCmd, msg: String = "", e: Throwable? = null) :
    Office2ImageException(cmd, msg, e)
