/*
 * Value type pairing a supply color with its id and order.
 */
package com.galbeza.bloomsdk.status

data class Supply(val color: SuppliesColor, val id: Int, val order: Int)
