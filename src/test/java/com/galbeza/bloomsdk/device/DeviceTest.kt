/*
 * Checks Device.update against the printer PrinterStandIn starts. On success it reads the identity
 * fields and charset, enables the device and calls each function's updateAvailability, highest
 * priority first. Without an agent it returns false, stays disabled and calls no function.
 * Recorder notes the order of those calls.
 */
package com.galbeza.bloomsdk.device

import com.galbeza.bloomsdk.capability.SNMPConnector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class DeviceTest {
    private class Recorder(override val priority: Int, val runs: MutableList<Int>) : Function {
        override val available = true
        override fun clear(device: Device) {}
        /**
         * Appends its priority on each call, so runs holds the call order.
         */
        override fun updateAvailability(device: Device) { runs += priority }
        override fun restored(device: Device) {}
    }

    private val runs = mutableListOf<Int>()

    @Before
    fun printer() {
        PrinterStandIn.start()
    }

    @Test
    fun updateReadsIdentityAndRunsFunctionsByPriority() {
        // LOW is passed before HIGH, yet runs lists HIGH first, so update orders functions by
        // priority rather than by array position.
        val device = Device(arrayOf(Recorder(FunctionPriority.LOW, runs), Recorder(FunctionPriority.HIGH, runs)), SNMPConnector(null, "127.0.0.1"))

        assertTrue(device.update())
        assertEquals(
            listOf("Galbeza StandIn-1", "SN-STANDIN-0001", "Galbeza", "1.00", "1.01", "Lab", "STANDIN01", "US"),
            with(device) { listOf(name, serialNumber, vendor, romVersion, subRomVersion, location, nodeName, localization) },
        )
        assertEquals("hp-roman8", device.charset.name())
        assertTrue(device.enabled)
        assertEquals(listOf(FunctionPriority.HIGH, FunctionPriority.LOW), runs)
    }

    @Test
    fun updateWithoutAgentFailsAndRunsNoFunction() {
        // The update fails before any function is called, leaving runs empty.
        val device = Device(arrayOf(Recorder(0, runs)), SNMPConnector(null, "127.0.0.2", timeoutMill = 100, retries = 0))

        assertFalse(device.update())
        assertFalse(device.enabled)
        assertTrue(runs.isEmpty())
    }
}
