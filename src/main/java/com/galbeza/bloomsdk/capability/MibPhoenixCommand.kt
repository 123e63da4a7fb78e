/*
 * Phoenix command fixed to POST, "mib" and application/json, carrying the given body.
 */
package com.galbeza.bloomsdk.capability

import com.galbeza.bloomsdk.phoenix.PhoenixCommand

class MibPhoenixCommand(body:String?) : PhoenixCommand("POST",null,null,"mib",body,"application/json") {
}
