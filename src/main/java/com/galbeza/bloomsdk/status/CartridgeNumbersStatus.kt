/*
 * Maps each supply color to a cartridge number string; the map may be null.
 */
package com.galbeza.bloomsdk.status

class CartridgeNumbersStatus(
    val cartridgeNumbers: Map<SuppliesColor, String>?
)
