/*
 * Supply kinds keyed by integer code. fromInt returns UNKNOWN for any code outside 0 to 2.
 */
package com.galbeza.bloomsdk.status

enum class SuppliesType(val rawValue: Int) {
    UNKNOWN(-1),
    CARTRIDGE(0),
    SIMPLE_CARTRIDGE(1),
    TANK(2);


    companion object {
        @JvmStatic
        fun  fromInt(i: Int): SuppliesType {
            return SuppliesType.values().find { it.rawValue == i } ?: SuppliesType.UNKNOWN
        }
    }
}
