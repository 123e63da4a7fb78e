package com.galbeza.bloomsdk.status

import com.galbeza.bloomsdk.capability.SNMPConnector
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.phoenix.PhoenixCredential
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class StatusFunctionTest {
    private val status = StatusFunction()
    private val device = Device(arrayOf(status), SNMPConnector(null, "127.0.0.1"))
    /**
     * A getter, so each use reads PrinterStandIn.table again instead of keeping one reference.
     */
    private val table get() = PrinterStandIn.table

    @Before
    fun printer() {
        PrinterStandIn.start()
    }

    @Test
    fun deviceUpdateReadsTheStatus() {
        // update must return true and leave the function marked available.
        assertTrue(device.update())

        assertTrue(status.available)
        assertEquals(MachineStatus.Condition.RUNNING, status.machineStatus.condition)
        // The status message has to keep non-ASCII text such as the ê.
        assertEquals("Prêt", status.machineStatus.statusMessage)
        assertEquals(80, status.suppliesStatus.inkOrTonerLives!![SuppliesColor.BLACK]!!.value)
        assertEquals(SuppliesStatus.RemainingLife.LOW, status.suppliesStatus.suppliesRemainingLives!![SuppliesColor.YELLOW]!!.value)
        assertEquals(
            listOf("MAIN" to "1.00", "SUB" to "1.01", "NET" to "1.02", "PCL" to "1.03"),
            status.firmwareStatus.firmwareVersions!!.toList(),
        )
        with(status.secureFunctionLockStatus) {
            assertEquals(listOf(false, true, false), listOf(isLockedPublicUserPrint, isLockedPublicUserScan, isLockedPublicUserCopy))
        }
        assertEquals("INK-K1", status.cartridgeNumbersStatus.cartridgeNumbers!![SuppliesColor.BLACK])
    }

    @Test
    fun setDeviceLogStatusOverHttpsWhenTheDeviceSaysSoElseOverSnmp() {
        device.update()
        assertEquals(StatusResult.SUCCESS, status.setDeviceLogStatus(device, DeviceLogStatus(true, null, null, null)))
        // The write shows up in the table as the value written.
        assertEquals("i 1", table["1.3.6.1.4.1.2435.2.4.3.2435.5.36.32.0"])

        // Only the HTTPS path needs the Digest pair the printer knows
        PrinterStandIn.start(credential = PhoenixCredential("admin", "another"))
        assertEquals(StatusResult.TIME_OUT, status.setDeviceLogStatus(device, DeviceLogStatus(true, null, null, null)))
        table["1.3.6.1.4.1.2435.2.4.3.2435.5.39.6.0"] = "x 0B0100FF"
        // Availability is read again after the table edit, and the call that follows depends on
        // it.
        status.updateAvailability(device)
        assertEquals(StatusResult.SUCCESS, status.setDeviceLogStatus(device, DeviceLogStatus(null, true, null, null)))
        assertEquals("i 1", table["1.3.6.1.4.1.2435.2.4.3.2435.5.44.3.1.5.1"])
    }

    @Test
    fun statusErrors() {
        device.update()
        table["1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0"] = "s SN-OTHER"
        // update ran before this edit, so a changed value at this OID afterwards leads to
        // CONNECTING_TO_WRONG_DEVICE.
        assertEquals(StatusResult.CONNECTING_TO_WRONG_DEVICE, status.updateStatus(device))

        // A 100 ms timeout with no retries keeps the wait short at an address where nothing
        // answers.
        device.connector = SNMPConnector(null, "127.0.0.2", timeoutMill = 100, retries = 0)
        assertEquals(StatusResult.TIME_OUT, status.updateStatus(device))

        // Back to the working address before checking availability.
        device.connector = SNMPConnector(null, "127.0.0.1")
        table["1.3.6.1.4.1.2435.2.4.3.2435.5.39.3.0"] = "i 2"
        status.updateAvailability(device)
        // Here it is updateAvailability, not update, that sets available to false.
        assertFalse(status.available)
    }
}
