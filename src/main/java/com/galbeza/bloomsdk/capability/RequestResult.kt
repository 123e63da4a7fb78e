/*
 * Base outcome of a request: the key id, the time it was recorded and the host.
 */
package com.galbeza.bloomsdk.capability

import java.util.Date

open class RequestResult(val id:String, val time: Date, val host:String) {
}
