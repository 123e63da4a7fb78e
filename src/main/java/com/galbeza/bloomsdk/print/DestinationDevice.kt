/*
 * Describes one print destination by model, address, serial, node name, transfer route, capability
 * and token, all mutable and defaulting to empty strings, LPR and PrintCapability(). createClone
 * copies each property into a fresh instance. Equality and hash codes use only the serial number,
 * so two entries with the same serial but different addresses count as one in sets and map keys.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.print.caps.PrintCapability
import com.galbeza.bloomsdk.print.network.TransferringRoute

class DestinationDevice() {
    var modelName:String = ""
    var ipAddress:String = ""
    var serialNumber:String = ""
    var nodeName:String = ""
    var transferringRoute:TransferringRoute = TransferringRoute.LPR
    var capability:PrintCapability = PrintCapability()
    var token:String = ""
    fun createClone():DestinationDevice {
        val destinationDevice = DestinationDevice()
        destinationDevice.modelName = this.modelName
        destinationDevice.ipAddress = this.ipAddress
        destinationDevice.serialNumber = this.serialNumber
        destinationDevice.nodeName = this.nodeName
        destinationDevice.transferringRoute = this.transferringRoute
        destinationDevice.capability = this.capability
        destinationDevice.token = this.token
        return destinationDevice
    }

    override fun equals(other: Any?): Boolean {
        if(other !is DestinationDevice){
            return false
        }
        return other.serialNumber == this.serialNumber
    }

    override fun hashCode(): Int {
        return this.serialNumber.hashCode()
    }
}
