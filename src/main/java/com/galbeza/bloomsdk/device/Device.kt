/*
 * Models one networked device whose identity fields are read through the capability connector.
 * update sends one OID batch, then a second batch keyed by the reported localization index, and
 * uses the results to set enabled and to check each function's availability. The functions are
 * walked by ascending priority in update and restored, and by descending priority in clear.
 */
package com.galbeza.bloomsdk.device

import android.net.Network
import com.galbeza.bloomsdk.capability.CapabilityConnector
import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.Reason
import com.galbeza.bloomsdk.capability.RequestFailure
import java.util.Locale
import kotlinx.coroutines.runBlocking

open class Device(
        val functions : Array<Function>,
        var connector: CapabilityConnector) {

    var name: String = ""

    var serialNumber: String = ""

    var vendor: String = ""

    var romVersion: String = ""

    var subRomVersion: String = ""

    var location: String = ""

    var localization: String = ""

    /**
     * IANA charset number filled by the second batch in update; it stays 0 until then, and charset
     * maps 0 to UTF-8.
     */
    var ianaCharset: Int = 0

    var nodeName: String = ""

    var tag: String = ""

    var enabled : Boolean = false

    var firmSupportVersion: Int? = null

    var p2pName: String? = null

    val charset get() = Charsets.fromIANACharset(ianaCharset)

    var p2pAddress: String? = null

    val address get() = connector.endpoint

    var network : Network?
        get() = connector.network
        set(value) {
            connector.network = value
        }

    /**
     * Returns false if any request in the first batch fails for a reason other than NO_SUCH;
     * failures after that only affect enabled.
     */
    @Throws(InterruptedException::class)
    open fun update(): Boolean = runBlocking {
        var currentLocalization = 0
        // Becomes false when a request fails for a reason other than a missing OID
        var result = true

        val ids = arrayOf(
                DeviceMib.BrInfoSerialNumber,
                DeviceMib.ModelName,
                DeviceMib.BrInfoDeviceRomVersion,
                DeviceMib.BrInfoDeviceSubRomVersion,
                DeviceMib.BrIEEE1284Id,
                DeviceMib.SysLocation,
                DeviceMib.PrtGeneralCurrentLocalization,
                DeviceMib.BrNodeName,
                DeviceMib.BrShenlongFirmVersion
        )

        connector.get(ids, callback = {
            when(it) {
                is RequestFailure -> {
                    // A NO_SUCH failure leaves the matching field at its previous value without
                    // failing the update.
                    if(it.reason != Reason.NO_SUCH) {
                        result = false
                    }
                }
                else -> when (it.id) {
                    DeviceMib.SysLocation -> location = it.toString()
                    DeviceMib.ModelName -> name = it.toString()
                    DeviceMib.PrtGeneralCurrentLocalization -> if (it is IntegerResult) currentLocalization = it.value
                    DeviceMib.BrInfoSerialNumber -> serialNumber = it.toString()
                    DeviceMib.BrIEEE1284Id -> vendor = getVendorName(it.toString())
                    DeviceMib.BrNodeName -> nodeName = it.toString()
                    DeviceMib.BrInfoDeviceRomVersion -> romVersion = it.toString()
                    DeviceMib.BrShenlongFirmVersion -> firmSupportVersion = if (it is IntegerResult) it.value else null
                    DeviceMib.BrInfoDeviceSubRomVersion -> subRomVersion = it.toString()
                    else -> {}
                }
            }
        })

        // Zero means no localization index was reported, so the per-index table is not queried.
        // For example, index 3 queries PrtLocalizationCountry.3 and PrtLocalizationCharacterSet.3.
        if(currentLocalization != 0) {
            val oidCountry = DeviceMib.PrtLocalizationCountry + "." + currentLocalization
            val oidCharset = DeviceMib.PrtLocalizationCharacterSet + "." + currentLocalization
            val ids = arrayOf(oidCountry, oidCharset)

            // Failures in this batch are ignored and do not change the result.
            connector.get(ids, callback = {
                if(it is RequestFailure) return@get

                when(it.id) {
                    oidCountry -> localization = it.toString().uppercase(Locale.US)
                    oidCharset -> if (it is IntegerResult) ianaCharset = it.value
                }
            })
        }

        // The device counts as enabled only when serial number, vendor and model name all came
        // back non-empty.
        enabled = serialNumber.isNotEmpty() && vendor.isNotEmpty() && name.isNotEmpty()

        if(enabled && result) {
            // A function that throws marks the device disabled, yet the remaining functions are
            // still checked and the return value stays unchanged.
            for (f in functions.sortedBy { it.priority }) {
                try {
                    f.updateAvailability(this@Device)
                } catch (e: Exception) {
                    e.printStackTrace()
                    enabled = false
                }
            }
        }

        result
    }

    open fun restored() {
        for(f in functions.sortedBy { it.priority } ) f.restored(this)
    }

    open fun clear() {
        for(f in functions.sortedByDescending { it.priority } ) f.clear(this)
    }

    /**
     * Takes the value after the MFG: key of a semicolon-separated IEEE 1284 ID, so
     * "MFG:ABC;CMD:PCL" gives "ABC"; returns an empty string when no field starts with MFG:.
     */
    internal fun getVendorName(v: String) : String {
        val fields = v.split(";")
        for(s in fields) if(s.startsWith("MFG:")) return s.split(":")[1]

        return ""
    }

    open fun getAvailableFunctions() = functions.filter { it.available }.toTypedArray()

    override fun toString(): String {
        return "$name ($address)"
    }

    /**
     * Identity is the serial number only, and hashCode matches it, so hash collections key devices
     * by serial number.
     */
    override fun equals(other: Any?): Boolean = other is Device && other.serialNumber == this.serialNumber

    override fun hashCode(): Int {
        return this.serialNumber.hashCode()
    }
}
