/*
 * Holds device identity fields and firmware versions parsed from KEY=value status strings, and
 * turns them into a RequestInfo XML string. create scans the array once. It keeps the last MODEL,
 * CTYPE, SERIAL and SPEC seen, and pairs each FIRMVER with the FIRMID just before it.
 * createRequestInfoXML then writes model, spec and those pairs. ctype and serial are stored but
 * not written to the XML.
 */
package com.galbeza.bloomsdk.status

import android.os.Build

class FirmwareStatus(
    val model: String?,
    val ctype: String?,
    val serial: String?,
    val spec: String?,
    val firmwareVersions: Map<String, String>?
) {

    fun createRequestInfoXML(
        regionCode: String,
        orderNumber: Int = 1,
        osVersion: String = Build.VERSION.RELEASE
    ): String? {
        // Returns null instead of partial XML when the version map is null or empty, or when model
        // or spec is null.
        if (this.firmwareVersions.isNullOrEmpty() || model == null || spec == null) return null

        val result = StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")

        result.append("<RequestInfo>")
        result.append("<Version>2.0</Version>")
        // The OS version follows "Android" with no space, so osVersion "13" gives "Android13".
        result.append("<FirmupdateToolSetting><OSInfo><Version>Android$osVersion</Version><Locale>$regionCode</Locale></OSInfo></FirmupdateToolSetting>")
        result.append("<DisplayLevel>0</DisplayLevel>")
        result.append("<ModelInfo>")
        result.append("<OrderNumber>$orderNumber</OrderNumber>")
        result.append("<Name>$model</Name>")
        result.append("<Spec>$spec</Spec>")

        result.append("<FirmInfo>")
        // Writes one Id/Version pair per entry, in map iteration order. For maps from create, that
        // is the order in which the FIRMID lines first appeared.
        for ((id, version) in this.firmwareVersions) {
            result.append("<Id>$id</Id><Version>$version</Version>")
        }
        result.append("</FirmInfo>")

        result.append("</ModelInfo>")
        result.append("</RequestInfo>")

        return result.toString()
    }

    companion object {
        @JvmStatic
        fun create(statusArray: Array<String>): FirmwareStatus {
            var model: String? = null
            var ctype: String? = null
            var serial: String? = null
            var spec: String? = null
            var firmId: String? = null

            // Insertion-ordered map. A repeated FIRMID overwrites its version but keeps its first
            // position.
            val firmVers = linkedMapOf<String, String>()

            for (status in statusArray) {
                when {
                    // Strips every double quote anywhere in the value, so MODEL="A1" stores A1.
                    status.startsWith("MODEL=") -> model = status.removePrefix("MODEL=")
                        .replace("\"", "")
                    status.startsWith("CTYPE=") -> ctype = status.removePrefix("CTYPE=")
                        .replace("\"", "")
                    status.startsWith("SERIAL=") -> serial = status.removePrefix("SERIAL=")
                        .replace("\"", "")
                    status.startsWith("SPEC=") -> spec = status.removePrefix("SPEC=")
                        .replace("\"", "")
                    status.startsWith("FIRMID=") -> firmId = status.removePrefix("FIRMID=")
                        .replace("\"", "")
                    // A FIRMVER entry belongs to the FIRMID that precedes it
                    status.startsWith("FIRMVER=") && firmId != null -> {
                        firmVers[firmId] = status.removePrefix("FIRMVER=").replace("\"", "")
                        firmId = null
                    }
                }
            }

            // The version map is never null here, but an empty one makes createRequestInfoXML
            // return null.
            return FirmwareStatus(model, ctype, serial, spec, firmVers)
        }
    }
}
