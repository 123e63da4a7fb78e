/*
 * Checks MibViaPhoenixClient writes against the printer PrinterStandIn starts. Supported values
 * land in its table with a type prefix, while unknown ids and unsupported types come back as
 * RequestFailure reasons. The socket must be bound to the given Network, and a wrong credential
 * must change nothing.
 */
package com.galbeza.bloomsdk.capability

import com.galbeza.bloomsdk.phoenix.PhoenixCredential
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class MibViaPhoenixClientTest {
    private val log = "1.3.6.1.4.1.2435.2.4.3.2435.5.36.32.0"
    private val name = "1.3.6.1.2.1.25.3.2.1.3.1"
    /**
     * Absent from PrinterStandIn's table, so a write to it fails with NO_SUCH.
     */
    private val missing = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.99.0"

    @Before
    fun printer() {
        PrinterStandIn.start()
    }

    @Test
    fun setWritesOverHttpsWithDigest() {
        val network = ShadowNetwork.newInstance(3)
        // One call carries a Boolean, a String, an Int and a Double; associateBy keys each result
        // by its id.
        val results = MibViaPhoenixClient(network, "127.0.0.1").set(mapOf(log to true, name to "Renamed", missing to 5, "1.3.6.1.2.1.1.6.0" to 1.5))
            .associateBy { it.id }

        assertTrue(results[log] is RequestSuccess && results[name] is RequestSuccess)
        // true is stored as the integer "i 1" and the String as "s Renamed".
        assertEquals(listOf("i 1", "s Renamed"), listOf(PrinterStandIn.table[log], PrinterStandIn.table[name]))
        assertEquals(Reason.NO_SUCH, (results[missing] as RequestFailure).reason)
        // A Double has no supported type and is refused.
        assertEquals(Reason.TYPE_NOT_SUPPORTED, (results["1.3.6.1.2.1.1.6.0"] as RequestFailure).reason)
        assertTrue("the TLS socket is bound to the given network", shadowOf(network).boundSocketCount() > 0)
    }

    @Test
    fun wrongCredentialIsRefused() {
        val client = MibViaPhoenixClient(null, "127.0.0.1").apply { credential = PhoenixCredential("someone", "wrong") }

        // With the refused credential nothing answers, so the single result is a TIME_OUT failure
        // and the log entry keeps "i 0".
        assertEquals(Reason.TIME_OUT, (client.set(mapOf(log to true)).single() as RequestFailure).reason)
        assertEquals("i 0", PrinterStandIn.table[log])
    }
}
