/*
 * Checks the four outcomes of ConnectionVerifier.verify. MATCH is for the device the fixture read,
 * and NOT_MATCH is for a different serial. ERROR is for a printer with no serial entry, and
 * TIMEOUT is for an address where no agent answers.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.print.network.ConnectionVerifier
import com.galbeza.bloomsdk.print.network.ConnectionVerifyResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class ConnectionVerifierTest {
    private val serialOid = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0"

    /**
     * Builds a destination from just an address and a serial, with no network, and blocks for the
     * result.
     */
    private fun verify(ip: String, serial: String) = runBlocking {
        ConnectionVerifier.verify(DestinationDevice().apply { ipAddress = ip; serialNumber = serial }, null)
    }

    // P7: the device at the address is the one the job was made for
    @Test
    fun matchesSerialOfDevice() {
        val (device, print) = PrinterFixture.update()
        assertEquals(ConnectionVerifyResult.MATCH, runBlocking { ConnectionVerifier.verify(print.createDestinationDevice(device), device.network) })
    }

    @Test
    fun reportsOtherDeviceMissingSerialAndNoAgent() {
        PrinterStandIn.start()
        assertEquals(ConnectionVerifyResult.NOT_MATCH, verify("127.0.0.1", "SN-OTHER"))
        // With the serial entry gone from the table there is nothing to compare, and verify
        // reports ERROR.
        PrinterStandIn.table.remove(serialOid)
        assertEquals(ConnectionVerifyResult.ERROR, verify("127.0.0.1", "SN-STANDIN-0001"))
        // no SNMP agent at this loopback address
        assertEquals(ConnectionVerifyResult.TIMEOUT, verify("127.0.0.2", "SN-STANDIN-0001"))
    }
}
