/*
 * Numbers the page description languages by id, groups the PWG raster variants, and resolves an id
 * back to a language.
 */
package com.galbeza.bloomsdk.print.caps

import kotlin.jvm.JvmStatic

enum class PrintPDL private constructor(val id: Int) {
    PCL(-1), BRJPC(1), BRJPC_LABEL(2), PWG_RASTER(3), PWG_RASTER2(4), PWG_RASTER_GZIP(5), UNDEFINED(-2);

    fun isPWGRaster(): Boolean {
        return when (this) {
            PWG_RASTER, PWG_RASTER2, PWG_RASTER_GZIP -> true
            else -> false
        }
    }

    companion object {
        @JvmStatic
        fun fromValue(value: Int): PrintPDL {
            // For example, -1 gives PCL and 0 gives UNDEFINED.
            return values().find { it.id == value } ?: UNDEFINED
        }
    }
}
