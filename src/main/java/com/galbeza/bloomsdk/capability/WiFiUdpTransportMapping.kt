package com.galbeza.bloomsdk.capability

import android.net.Network
import org.snmp4j.transport.DefaultUdpTransportMapping

/**
 * A UDP transport on any local port whose socket is bound to the given network, if any.
 */
class WiFiUdpTransportMapping(network: Network?) : DefaultUdpTransportMapping() {
    init {
        network?.bindSocket(socket)
    }
}
