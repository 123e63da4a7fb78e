/*
 * Result for a key whose request failed; it carries the reason, which its string form shows.
 */
package com.galbeza.bloomsdk.capability

import java.util.Date

class RequestFailure(id:String, time:Date, val reason:Reason, host:String) : RequestResult(id, time, host){
    override fun toString(): String {
        return "RequestFailure($reason)"
    }
}
