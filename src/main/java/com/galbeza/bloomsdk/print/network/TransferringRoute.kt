/*
 * Two constants without fields; LPR has ordinal 0 and PORT_9100 has ordinal 1.
 */
package com.galbeza.bloomsdk.print.network

enum class TransferringRoute {
    LPR,
    PORT_9100
}
