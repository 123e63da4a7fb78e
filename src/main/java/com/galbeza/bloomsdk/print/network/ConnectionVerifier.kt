/*
 * Checks that the device at a stored IP address is the expected one by reading a serial number
 * over SNMP and comparing it with the device's recorded serial. One get with a 1000 ms timeout and
 * two retries decides the result, and timeouts are reported apart from other failures.
 */
package com.galbeza.bloomsdk.print.network

import android.net.Network
import com.galbeza.bloomsdk.capability.BinaryResult
import com.galbeza.bloomsdk.capability.Reason
import com.galbeza.bloomsdk.capability.RequestFailure
import com.galbeza.bloomsdk.capability.SNMPConnector
import com.galbeza.bloomsdk.print.DestinationDevice

object ConnectionVerifier {
    private const val SNMP_OID_BPISERIALNUM = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0"

    suspend fun verify(device: DestinationDevice, network: Network?): ConnectionVerifyResult {
        val connector = SNMPConnector(network, device.ipAddress, timeoutMill = 1000L, retries = 2)
        // Stays ERROR unless the callback below sets a MATCH, NOT_MATCH or TIMEOUT outcome.
        var ret = ConnectionVerifyResult.ERROR
        connector.get(arrayOf(SNMP_OID_BPISERIALNUM)) { res ->
            when (res) {
                is BinaryResult -> {
                    val value = res.asString()
                    // The comparison is exact, so any difference in the returned text counts as
                    // NOT_MATCH.
                    ret = if (value == device.serialNumber) ConnectionVerifyResult.MATCH
                    else ConnectionVerifyResult.NOT_MATCH
                }
                is RequestFailure -> {
                    ret = if (res.reason == Reason.TIME_OUT) ConnectionVerifyResult.TIMEOUT else ConnectionVerifyResult.ERROR
                }
            }
        }
        return ret
    }
}
