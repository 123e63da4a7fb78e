/*
 * Lists a device's maintenance options; purge counts as supported whenever any intensity exists.
 */
package com.galbeza.bloomsdk.print.maintenance

class MaintenanceCapability(
    val hasPinCheckPrint: Boolean,
    val purgeColors: Array<PurgeColor>,
    val purgeIntensities: Array<PurgeIntensity>
) {
    val hasPurge = !purgeIntensities.isEmpty()

}
