/*
 * Maps tray name strings to tray constants; fromBrName needs an exact match, so "MP" rather than
 * "MP TRAY" gives UNDEFINED.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintInputTray(val brName: String) {
    UNDEFINED("UNDEFINED"),
    AUTO("AUTO"),
    MP("MP TRAY"),
    T1("TRAY1"),
    T2("TRAY2"),
    T3("TRAY3"),
    T4("TRAY4"),
    T5("TRAY5"),
    CASSETTE1("CASSETTE1"),
    CASSETTE2("CASSETTE2"),
    CASSETTE3("CASSETTE3");

    companion object {
        fun fromBrName(brName: String): PrintInputTray {
            return values().find { it.brName == brName }?: UNDEFINED
        }

    }
}
