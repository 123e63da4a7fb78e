package com.galbeza.bloomsdk.search

/**
 * Endpoints from service discovery carry only the name and LAN address; both P2P fields stay null.
 */
data class DeviceEndpoint(
    val name: String,
    /**
     * LAN IP Address
     */
    val address: String?,
    /**
     * P2P Direct AP Name
     */
    val p2pName: String?,
    /**
     * P2P Direct IP Address
     */
    val p2pAddress: String?
)
