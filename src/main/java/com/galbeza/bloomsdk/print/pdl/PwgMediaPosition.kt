/*
 * Enum with the single constant AUTO, which carries id 0.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgMediaPosition(val id: Int) {
    AUTO(0)
}
