package com.galbeza.bloomsdk.capability

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class AddressFinderImplTest {
    @Test
    fun findsTheAddressOfASerial() = runBlocking {
        PrinterStandIn.start()
        val finder = AddressFinderImpl(timeoutMill = 300, broadcastAddress = "127.0.0.1")

        assertEquals("127.0.0.1", finder.find("SN-STANDIN-0001", null))
        assertNull(finder.find("SN-OTHER", null))
    }
}
