package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.SNMPConnector
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.status.StatusFunction
import org.robolectric.RuntimeEnvironment
import standin.printer.PrinterStandIn

// Test helper: the printer stand-in with a fresh table, and a Device read from it the way an app builds one.
internal object PrinterFixture {
    const val PURGE = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.60.1.1.2."

    /** Restarts the table, applies [rows] (null removes the row), then updates a Device with print and status. */
    fun update(vararg rows: Pair<String, String?>): Pair<Device, PrintFunction> {
        PrinterStandIn.start()
        rows.forEach { (oid, value) -> if (value == null) PrinterStandIn.table.remove(oid) else PrinterStandIn.table[oid] = value }
        val print = PrintFunction(RuntimeEnvironment.getApplication().cacheDir)
        val device = Device(arrayOf(print, StatusFunction()), SNMPConnector(null, "127.0.0.1"))
        device.update()
        return device to print
    }
}
