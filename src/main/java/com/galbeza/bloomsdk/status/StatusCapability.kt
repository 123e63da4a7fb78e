/*
 * Describes what a device supports: supplies, their type, feature flags and page URLs. create
 * derives the URL map from the device ip, so callers supply only the address.
 */
package com.galbeza.bloomsdk.status

class StatusCapability(
    val ewsUrls: Map<EWSPage, String>?,
    val supplies: Array<Supply>?,
    val suppliesType: SuppliesType?,
    val isBocServiceSupported: Boolean?,
    val lifepageCount: Boolean?,
    val phoenixMibSupport: Boolean?
) {

    enum class EWSPage {
        ROOT,
        FIRMWARE_UPDATE,
        MAINTENANCE_LINE;
    }

    companion object {
        @JvmStatic
        fun create(
            ip: String,
            supplies: Array<Supply>,
            suppliesType: SuppliesType,
            isBocServiceSupported: Boolean,
            lifepageCount: Boolean,
            phoenixMibSupport: Boolean
        ): StatusCapability {
            val ewsUrls = mapOf(
                StatusCapability.EWSPage.ROOT to "http://$ip/",
                StatusCapability.EWSPage.FIRMWARE_UPDATE to "http://$ip/admin/firmwareupdate.html",
                StatusCapability.EWSPage.MAINTENANCE_LINE to "http://$ip/general/alignment.html",
            )
            // Built this way, every field is non-null, although the constructor accepts nulls.
            return StatusCapability(
                ewsUrls,
                supplies,
                suppliesType,
                isBocServiceSupported,
                lifepageCount,
                phoenixMibSupport
            )
        }
    }
}
