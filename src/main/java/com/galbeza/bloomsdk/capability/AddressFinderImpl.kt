/*
 * Finds a device's address by broadcasting one SNMP v2c GET for the serial-number OID and matching
 * the replies. The query method builds a session on a WiFiUdpTransportMapping created from the
 * given network. It collects every response event for one timeout period and then closes the
 * session. The find method walks those events and skips errors, empty responses and exception
 * bindings. It returns the sender of the first reply whose value equals the serial number.
 */
package com.galbeza.bloomsdk.capability

import android.net.Network
import android.util.Log
import java.io.IOException
import java.util.Vector
import kotlinx.coroutines.delay
import org.snmp4j.CommunityTarget
import org.snmp4j.PDU
import org.snmp4j.Snmp
import org.snmp4j.event.ResponseEvent
import org.snmp4j.mp.SnmpConstants
import org.snmp4j.smi.GenericAddress
import org.snmp4j.smi.OID
import org.snmp4j.smi.OctetString
import org.snmp4j.smi.VariableBinding

/**
 * The timeout serves both as the SNMP request timeout and as the time spent waiting for replies.
 */
class AddressFinderImpl(
    private val communityName: String = "public",
    private val timeoutMill: Long = 2000,
    private val retryCount: Int = 0,
    private val broadcastAddress: String = "255.255.255.255"
): AddressFinder {

    companion object {
        const val TAG = "IPFinder"
        const val BrInfoSerialNumber = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0"
    }

    @Throws(IOException::class)
    override suspend fun find(serialNumber: String, network: Network?): String? {
        Log.d(TAG, "AddressFinder::find()")
        // Only replies collected before query closed the session are examined, in arrival order,
        // so the first match wins.
        for (event in query(network)) {
            if (event.error != null) {
                continue
            }
            val bindings: Vector<out VariableBinding> = event.response?.variableBindings?: continue
            val binding = bindings.firstElement()
            if (binding == null || binding.isException) {
                continue
            }
            val serial = binding.variable as OctetString
            // The octets are decoded with the platform default charset before the exact
            // comparison.
            if (String(serial.value) == serialNumber) {
                Log.d(TAG, "AddressFinder::find() found = ${event.peerAddress}")
                return event.peerAddress?.toString()?.replace("/161", "")
            }
        }

        return null
    }

    @Throws(IOException::class)
    private suspend fun query(network: Network?): Array<ResponseEvent> {
        val target = CommunityTarget()

        // Sends to broadcastAddress on the SNMP port, the limited broadcast address 255.255.255.255
        // unless the caller names another, so every device on that network may answer.
        target.address = GenericAddress.parse("udp:$broadcastAddress/161")
        target.community = OctetString(communityName)
        target.version = SnmpConstants.version2c
        target.timeout = timeoutMill
        target.retries = retryCount

        // A new session is created for each query and is closed in the finally block below.
        val snmp = Snmp(WiFiUdpTransportMapping(network))

        val pdu = PDU()
        pdu.type = PDU.GET

        pdu.add(VariableBinding(OID(BrInfoSerialNumber)))

        val response = ArrayList<ResponseEvent>()

        try {
            // Listening starts before sending so that the asynchronous replies are delivered to
            // the callback.
            snmp.listen()
            snmp.send(pdu, target, null) {
                response.add(it)
            }

            // TODO: Better implementation for awaiting
            delay(timeoutMill)
        } finally {
            // Collection ends after one timeout period, and replies arriving after close are not
            // returned. The session is closed on cancellation or failure too.
            snmp.close()
        }

        return response.toTypedArray()
    }
}
