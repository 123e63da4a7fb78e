/*
 * The ids skip 1 and 2, so id is not the ordinal: DRAFT has ordinal 1 but id 3.
 */
package com.galbeza.bloomsdk.print.pdl

enum class PwgPrintQuality(val id: Int) {
    DEFAULT(0),
    DRAFT(3),
    NORMAL(4),
    HIGH(5)
}
