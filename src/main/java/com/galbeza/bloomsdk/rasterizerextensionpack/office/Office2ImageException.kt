/*
 * Base failure type carrying the command that failed, with an optional message and cause.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

open class Office2ImageException(val cmd: Office2ImageCmd, msg: String = "", e: Throwable? = null) :
    Exception(msg, e)
