/*
 * Describes named paper sizes by their dimensions in 600 dpi dots plus a media name string, and
 * resolves them from integer codes, names, media names or custom dot counts, returning UNDEFINED
 * when nothing matches. The companion constants form the fixed set: name lookups scan allCases and
 * code lookups use private maps. The A4/A5 and LETTER/HALF_LETTER pairs link a full sheet with its
 * half-cut size in both directions.
 */
package com.galbeza.bloomsdk.print.caps

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import kotlin.math.roundToInt

@Parcelize
class
PrintMediaSize(
    val name: String,
    val width: Int,
    val height: Int,
    val mibName: String
) : Parcelable {

    // width and height are in 600 dpi dots; scales them to the given resolutions
    fun getSizeInPixel(widthDots: Int, heightDots: Int): Pair<Int, Int> {
        // Scales each axis by the target resolution over 600 and rounds to the nearest Int; for
        // example, A4 at 300x300 gives 4960*0.5=2480 by 7014*0.5=3507.
        return Pair((width * (widthDots * 1.0 / 600)).roundToInt(), (height * (heightDots * 1.0 / 600)).roundToInt())
    }

    // Compares areas only, so orientation is ignored; UNDEFINED's area is (-1)*(-1)=1, smaller
    // than every named size.
    fun isSmallerThan(other: PrintMediaSize): Boolean {
        val thisArea = width * height
        val refArea = other.width * other.height
        return thisArea < refArea
    }

    val cuttableMediaSize: PrintMediaSize
        get() {
            // Reverse lookup of the pair map: A5 yields A4 and HALF_LETTER yields LETTER; any
            // other size, A4 included, gives UNDEFINED.
            for ((key, value) in cutPairMediaSizeMaps) {
                if (value == this) return key
            }
            return UNDEFINED
        }

    val halfCutMediaSize: PrintMediaSize
        get() {
            // Forward lookup: A4 gives A5, LETTER gives HALF_LETTER, and anything else gives
            // UNDEFINED.
            return cutPairMediaSizeMaps[this] ?: UNDEFINED
        }

    // Value equality over all four fields lets a new instance, such as one rebuilt from a Parcel,
    // match the constants used as keys in cutPairMediaSizeMaps; hashCode must combine the same
    // fields.
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other::class.java) return false

        other as PrintMediaSize
        if (name != other.name) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (mibName != other.mibName) return false
        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + width
        result = 31 * result + height
        result = 31 * result + mibName.hashCode()
        return result
    }

    companion object {
        @JvmStatic val POSTCARD          = PrintMediaSize("POSTCARD", 2400, 3600, "na_index-4x6_4x6in")
        @JvmStatic val PHOTOL            = PrintMediaSize("PHOTOL", 2100, 3000, "oe_photo-l_3.5x5in")
        @JvmStatic val PHOTO2L           = PrintMediaSize("PHOTO2L", 3000, 4200, "na_5x7_5x7in")
        @JvmStatic val A3                = PrintMediaSize("A3", 7014, 9920, "iso_a3_297x420mm")
        @JvmStatic val A4                = PrintMediaSize("A4", 4960, 7014, "iso_a4_210x297mm")
        @JvmStatic val A5                = PrintMediaSize("A5", 3496, 4960, "iso_a5_148x210mm")
        @JvmStatic val A6                = PrintMediaSize("A6", 2480, 3496, "iso_a6_105x148mm")
        @JvmStatic val C5                = PrintMediaSize("C5", 3826, 5408, "iso_c5_162x229mm")
        @JvmStatic val DL                = PrintMediaSize("DL", 2598, 5196, "iso_dl_110x220mm")
        @JvmStatic val EXECUTIVE         = PrintMediaSize("EXECUTIVE", 4350, 6300, "na_executive_7.25x10.5in")
        @JvmStatic val FOLIO             = PrintMediaSize("FOLIO", 5100, 7800, "om_folio_210x330mm")
        @JvmStatic val HAGAKI            = PrintMediaSize("HAGAKI", 2362, 3496, "jpn_hagaki_100x148mm")
        @JvmStatic val JIS_B4            = PrintMediaSize("JIS_B4", 6070, 8596, "jis_b4_257x364mm")
        @JvmStatic val JIS_B5            = PrintMediaSize("JIS_B5", 4298, 6070, "jis_b5_182x257mm")
        @JvmStatic val LEDGER = PrintMediaSize("LEDGER", 6600, 10200, "na_ledger_11x17in")
        @JvmStatic val LEGAL = PrintMediaSize("LEGAL", 5100, 8400, "na_legal_8.5x14in")
        @JvmStatic val LETTER = PrintMediaSize("LETTER", 5100, 6600, "na_letter_8.5x11in")
        @JvmStatic val HALF_LETTER = PrintMediaSize("HALF_LETTER", 3300, 5100, "na_invoice_5.5x8.5in")
        @JvmStatic val CDLABEL          = PrintMediaSize("CDLABEL", 2834, 2834, "custom_cdlabel_120x120mm")
        @JvmStatic val CDJACKET          = PrintMediaSize("CDJACKET", 5669, 2834, "custom_cdjacket_240x120mm")
        @JvmStatic val UNDEFINED        = PrintMediaSize("UNDEFINED", -1, -1, "custom_undefined_0x0in")


        /**
         * Codes missing from paperNameMaps return UNDEFINED, and POSTCARD, CDLABEL and CDJACKET
         * have no code at all.
         */
        fun valueOf(paperType: Int) = paperNameMaps[paperType] ?: UNDEFINED
        fun nameOf(name: String): PrintMediaSize {
            // Exact, case-sensitive match scanning allCases in order; unlike cuttablePaperNameOf,
            // the input is not uppercased.
            return allCases.firstOrNull { it.name == name } ?: UNDEFINED
        }
        fun mibNameOf(mibName: String): PrintMediaSize {
            return allCases.firstOrNull { it.mibName == mibName } ?: UNDEFINED
        }
        fun cuttablePaperNameOf(name: String): PrintMediaSize {
            // Uppercases first, so "a4" resolves to A4; only A4 and LETTER are recognized.
            return cuttablePaperNameMaps[name.uppercase()] ?: UNDEFINED
        }

        fun makeCustomSize(widthDots: Int, heightDots: Int): PrintMediaSize {
            // After two-decimal rounding, toInt truncates the millimetres: 4960x7014 dots become
            // 209.97x296.93 mm, named custom_209x296mm.
            val wMillimeter = convertToMillimeter(widthDots).toInt()
            val hMillimeter = convertToMillimeter(heightDots).toInt()

            return PrintMediaSize(
                "CUSTOM", widthDots, heightDots, "custom_${wMillimeter}x${hMillimeter}mm"
            )
        }

        fun convertToMillimeter(dots: Int): Float {
            // Converts 600 dpi dots to millimetres (dots*25.4/600) and keeps two decimals; for
            // example, 7014 dots is 296.926, returned as 296.93.
            return rounded((dots * 25.4).toFloat() / 600f, 2)
        }

        /**
         * Must follow the constants so they are initialized before being listed; UNDEFINED is
         * included, so nameOf("UNDEFINED") finds it too.
         */
        @JvmStatic val allCases = listOf(
            POSTCARD, PHOTOL, PHOTO2L, A3, A4, A5, A6,
            C5, DL, EXECUTIVE, FOLIO, HAGAKI,
            JIS_B4, JIS_B5, LEDGER, LEGAL, LETTER, HALF_LETTER, CDLABEL, CDJACKET, UNDEFINED
        )

        private val paperNameMaps: Map<Int, PrintMediaSize> = mapOf(
            1 to A4, 2 to LETTER, 3 to LEGAL, 4 to EXECUTIVE, 5 to A5,
            7 to A6, 9 to JIS_B5,
            12 to DL, 13 to C5, 16 to FOLIO, 17 to HAGAKI, 28 to A3,
            29 to LEDGER, 30 to JIS_B4,
            33 to PHOTOL, 34 to PHOTO2L,
        )

        private val cuttablePaperNameMaps = mapOf (
            "A4" to A4,
            "LETTER" to LETTER
        )

        /**
         * Keys depend on the equals/hashCode overrides; each full sheet maps to its half-cut size.
         */
        private val cutPairMediaSizeMaps = mapOf (
            A4 to A5,
            LETTER to HALF_LETTER
        )
    }

}
