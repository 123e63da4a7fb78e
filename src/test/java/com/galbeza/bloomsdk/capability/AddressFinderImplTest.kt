/*
 * Checks AddressFinderImpl against the printer PrinterStandIn starts, broadcasting to loopback. It
 * must find the address that answers for a known serial and return null for a serial no device
 * reports. It must also release its UDP listener thread when the coroutine waiting on it is
 * cancelled.
 */
package com.galbeza.bloomsdk.capability

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class AddressFinderImplTest {
    @Test
    fun findsTheAddressOfASerial() = runBlocking {
        PrinterStandIn.start()
        // A timeoutMill of 300 keeps the unmatched lookup below short.
        val finder = AddressFinderImpl(timeoutMill = 300, broadcastAddress = "127.0.0.1")

        assertEquals("127.0.0.1", finder.find("SN-STANDIN-0001", null))
        assertNull(finder.find("SN-OTHER", null))

        // A search cancelled while it waits closes its socket and listener thread.
        fun listeners() = Thread.getAllStackTraces().keys.count { it.name.startsWith("DefaultUDPTransportMapping_0.0.0.0") }
        val before = listeners()
        // The 10-second search is cancelled after 300 ms, so the block gives null.
        withTimeoutOrNull(300) { AddressFinderImpl(timeoutMill = 10_000, broadcastAddress = "127.0.0.1").find("SN-OTHER", null) }
        val end = System.currentTimeMillis() + 2000
        // Polls every 20 ms for up to 2 seconds, since the listener thread may end some time after
        // cancellation returns.
        while (listeners() > before && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(listeners() <= before)
    }
}
