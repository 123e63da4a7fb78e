/*
 * Pairs each output bin with its matching string and resolves a string back to a bin.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintOutputBin(val mibName: String) {
    UNDEFINED("UNDEFINED"),
    AUTO("auto"),
    STANDARD("tray-1"),
    MB1("mailbox-1"),
    MB2("mailbox-2"),
    MB3("mailbox-3"),
    MB4("mailbox-4"),
    MB5("mailbox-5"),
    MX_STACKER("MX Stacker"),
    MX_SORTER("MX Sorter");

    companion object {
        fun fromBrName(mibName: String): PrintOutputBin {
            // The match is exact and case-sensitive, and unknown strings yield UNDEFINED.
            return values().find { it.mibName == mibName } ?: UNDEFINED
        }
    }
}
