/*
 * Looks up the address of the device with a given serial number, optionally on a specific network.
 */
package com.galbeza.bloomsdk.capability

import android.net.Network
import java.io.IOException

interface AddressFinder {
    @Throws(IOException::class)
    suspend fun find(serialNumber: String, network: Network?): String?
}
