/*
 * Successful result that carries an integer value, which is also its string form.
 */
package com.galbeza.bloomsdk.capability

import java.util.Date

class IntegerResult(id:String, val value:Int, time:Date, host:String) : RequestSuccess(id, time, host) {
    override fun toString(): String {
        return value.toString()
    }
}
