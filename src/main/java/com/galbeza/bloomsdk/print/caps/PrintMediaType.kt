/*
 * Enumerates media types, each with an integer id, and maps ids back to types.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintMediaType(val id: Int) {
    PLAIN(1),
    INKJET(2),
    GLOSSY(3),
    CDLABEL(4),
    PLAIN_HAGAKI_COM(5),
    PLAIN_HAGAKI_ADDR(6),
    INKJET_HAGAKI_COM(7),
    INKJET_HAGAKI_ADDR(8),
    GLOSSY_HAGAKI_COM(9),
    GLOSSY_HAGAKI_ADDR(10),
    ROLL_FABRIC(11),
    TRANSFER(12),
    ART_PAPER(13),
    FABRIC(14),
    UNDEFINED(-1);

    companion object {
        /**
         * Linear search by id; an unknown id gives UNDEFINED.
         */
        @JvmStatic
        fun fromValue(value: Int): PrintMediaType =
            values().find { it.id == value } ?: UNDEFINED
    }
}
