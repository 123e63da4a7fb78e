/*
 * Maps integer ids to face directions; fromValue returns UNAVAILABLE for any unmatched id.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintFaceDirection(val id: Int) {
    FACE_UP(1),
    FACE_DOWN(2),
    UNAVAILABLE(-1);

    companion object {
        @JvmStatic
        fun fromValue(value: Int): PrintFaceDirection {
            return values().find { it.id == value } ?: UNAVAILABLE
        }
    }
}
