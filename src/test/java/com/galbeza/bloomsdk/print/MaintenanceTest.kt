/*
 * Checks the maintenance commands of the print function made by PrinterFixture. The purge slots
 * decide which purge intensities and colours it offers. It sends a PJL job for a purge and one for
 * a pin check print. It reports false through the callback when there is no purge table or no
 * reachable printer. result turns each callback into a blocking Boolean.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.SNMPConnector
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.print.PrinterFixture.PURGE
import com.galbeza.bloomsdk.print.maintenance.PurgeColor
import com.galbeza.bloomsdk.print.maintenance.PurgeIntensity
import com.galbeza.bloomsdk.print.pipeline.Jobs
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.printer.PrinterStandIn

@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {
    /**
     * The PJL universal exit sequence that opens and closes each job.
     */
    private val esc = "\u001B%-12345X"

    /**
     * Completes a future from the callback and waits at most 30 seconds, so a callback that is
     * never called fails the test with a timeout instead of hanging.
     */
    private fun result(send: ((Boolean) -> Unit) -> Unit): Boolean =
        CompletableFuture<Boolean>().also { done -> send { done.complete(it) } }.get(30, TimeUnit.SECONDS)

    // P6: purge slots 1 and 11 (ALL at NORMAL and POWER); slots 3..9 unused (0)
    @Test
    fun sendsPurgeAndPinCheckPrint() {
        val (device, print) = PrinterFixture.update(PURGE + 2 to "i 11", PURGE + 3 to "i 0")
        print.maintenanceCapability.let {
            assertArrayEquals(arrayOf(PurgeIntensity.NORMAL, PurgeIntensity.POWER), it.purgeIntensities)
            assertArrayEquals(arrayOf(PurgeColor.ALL), it.purgeColors)
        }
        // POWER with ALL is accepted because the capability above lists both.
        assertTrue(result { print.sendPurgeCommand(device, PurgeIntensity.POWER, PurgeColor.ALL, it) })
        assertTrue(result { print.sendPinCheckPrintCommand(device, it) })
        assertEquals(
            listOf("$esc@PJL\n@PJL EXECUTE POWERPURGE=ALL\n$esc\n", "$esc@PJL\n@PJL EXECUTE PINCHECKPRINT\n$esc\n"),
            Jobs.stored(2).map { String(it) }
        )
    }

    @Test
    fun refusesWithoutPurgeTable() {
        // Setting slots 1 to 9 to 0 leaves no purge entry, so both commands are refused.
        val (device, print) = PrinterFixture.update(*(1..9).map { PURGE + it to "i 0" }.toTypedArray())
        assertFalse(result { print.sendPurgeCommand(device, PurgeIntensity.NORMAL, null, it) })
        assertFalse(result { print.sendPinCheckPrintCommand(device, it) })
        // Refused commands do not reach the printer: its store lists no job.
        assertEquals(0, PrinterStandIn.store.list()!!.size)
    }

    // a slot the printer does not answer (noSuchInstance) is not an integer: every color and intensity is offered
    @Test
    fun offersEveryPurgeWhenASlotIsMissing() {
        val (_, print) = PrinterFixture.update(PURGE + 5 to null)
        assertArrayEquals(PurgeIntensity.values(), print.maintenanceCapability.purgeIntensities)
        assertArrayEquals(PurgeColor.values(), print.maintenanceCapability.purgeColors)
        assertTrue(print.maintenanceCapability.hasPinCheckPrint)
    }

    @Test
    fun failsWhenPrinterUnreachable() {
        val (_, print) = PrinterFixture.update(PURGE + 2 to "i 2", PURGE + 3 to "i 3")
        // The capability still offers the pin check print, so the false results below come from
        // sending, not from the capability.
        assertTrue(print.maintenanceCapability.hasPinCheckPrint)
        // nothing listens on 9100 at this loopback address
        val target = Device(arrayOf(), SNMPConnector(null, "127.0.0.2"))
        assertFalse(result { print.sendPurgeCommand(target, PurgeIntensity.NORMAL, PurgeColor.BLACK, it) })
        assertFalse(result { print.sendPinCheckPrintCommand(target, it) })
    }
}
