/*
 * Outcome for a key that succeeded; subclasses such as IntegerResult add a value.
 */
package com.galbeza.bloomsdk.capability

import java.util.Date

open class RequestSuccess(id:String, time:Date, host:String) : RequestResult(id, time, host){
}
