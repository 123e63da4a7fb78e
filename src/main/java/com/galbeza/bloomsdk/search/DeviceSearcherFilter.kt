/*
 * Three constants without fields, with ordinals 0 to 2 in declaration order.
 */
package com.galbeza.bloomsdk.search

enum class DeviceSearcherFilter {
    ALL,
    PRINTER,
    SCANNER
}
