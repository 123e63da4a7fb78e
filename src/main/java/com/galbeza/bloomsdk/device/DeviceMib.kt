/*
 * SNMP object identifiers for reading device data: standard system, host-resources and Printer MIB
 * entries under 1.3.6.1.2.1, then private-enterprise entries under 1.3.6.1.4.1.
 */
package com.galbeza.bloomsdk.device

object DeviceMib {
    const val SysLocation = "1.3.6.1.2.1.1.6.0"
    const val ModelName = "1.3.6.1.2.1.25.3.2.1.3.1"
    const val PrtGeneralCurrentLocalization = "1.3.6.1.2.1.43.5.1.1.2.1"
    const val PrtLocalizationCountry = "1.3.6.1.2.1.43.7.1.1.3.1"
    const val PrtLocalizationCharacterSet = "1.3.6.1.2.1.43.7.1.1.4.1"

    /**
     * A trailing .0 names a scalar instance, while the .1 endings above select the first table
     * row.
     */
    const val BrInfoSerialNumber = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.1.0"
    const val BrInfoDeviceRomVersion = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.17.0"
    const val BrInfoDeviceSubRomVersion = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.24.0"
    const val BrIEEE1284Id = "1.3.6.1.4.1.2435.2.3.9.1.1.7.0"
    const val BrShenlongFirmVersion = "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.83.1.0"
    const val BrNodeName = "1.3.6.1.4.1.1240.2.3.4.1.1.0"
}
