/*
 * Carries four nullable values: three enablement flags and one integer status.
 */
package com.galbeza.bloomsdk.status

class DeviceLogStatus(
    val isEnabledMySoraClient: Boolean?,
    val isEnabledBocServices: Boolean?,
    val isEnabledBocOpeHistory: Boolean?,
    val mySoraClientStatus: Int?
)
