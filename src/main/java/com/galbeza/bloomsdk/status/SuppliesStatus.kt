/*
 * Decodes binary supplies data into per-color maps of levels, page counts, remaining-life states
 * and genuine status, plus a map of subscription-mode flags. The data is a run of records, each an
 * id byte, a display-flag byte, a length byte and that many value bytes, ended by an 0xFF id. The
 * three-part create joins its chunks into one stream and passes it to the two-argument create.
 * That method runs convert over the stream and routes each record by id into a map. It converts
 * values through IMValue into the public IMInt, IMRemainingLife and IMGenuineStatus wrappers.
 */
package com.galbeza.bloomsdk.status

import java.nio.ByteBuffer

class SuppliesStatus(
    val inkOrTonerLives: Map<SuppliesColor, IMInt>?,
    val simpleCartridgeLives: Map<SuppliesColor, IMInt>?,
    val subTankLives: Map<SuppliesColor, IMInt>?,
    val isoLifePageCounts: Map<SuppliesColor, IMInt>?,
    val coverageLifePageCounts: Map<SuppliesColor, IMInt>?,
    val isoCartridgeMaxPageCounts: Map<SuppliesColor, IMInt>?,
    val coverageCartridgeMaxPageCounts: Map<SuppliesColor, IMInt>?,
    val suppliesRemainingLives: Map<SuppliesColor, IMRemainingLife>?,
    val simpleCartridgeLivesSub: Map<SuppliesColor, IMInt>?,
    val subscriptionModeStatus: Map<SubscriptionModeID, Boolean>?,
    val genuineStatus: Map<SuppliesColor, IMGenuineStatus>?
) {

    /**
     * One decoded record; canDisplay is true whenever the flag byte is nonzero.
     */
    private class IMValue(
            val id: Byte,
            val canDisplay: Boolean,
            val value: ByteArray
    ) {
        /**
         * Four bytes are read big-endian, the ByteBuffer default, so 00 00 01 2C gives 300. One
         * byte is sign-extended, so 0x32 gives 50 and 0xFF gives -1. Any other length, including
         * zero, also gives -1.
         */
        fun toInt(): Int {
            return when {
                value.size == 4 -> ByteBuffer.wrap(value).int
                value.size == 1 -> value[0].toInt()
                else -> -1
            }
        }

        fun toIMInt(): IMInt {
            return IMInt(canDisplay, toInt())
        }

        fun toIMRemainingLife(): IMRemainingLife {
            // A value with no matching constant, including the -1 from an odd length, becomes
            // RemainingLife.UNKNOWN.
            return IMRemainingLife(canDisplay, RemainingLife.get(toInt()))
        }

        fun toIMGenuineStatus(): IMGenuineStatus {
            return IMGenuineStatus(canDisplay, GenuineStatus.get(toInt()))
        }
    }

    /**
     * Keeps each decoded number together with the display flag from its record.
     */
    data class IMInt(
            val canDisplay: Boolean,
            val value: Int
    )

    data class IMRemainingLife(
            val canDisplay: Boolean,
            val value: RemainingLife
    )

    data class IMGenuineStatus(
            val canDisplay: Boolean,
            val value: GenuineStatus
    )

    /**
     * rawValue is compared with record ids from the subscriptionMode data in create.
     */
    enum class SubscriptionModeID(val rawValue: Int) {
        IS_SUBSCRIPTION_MODE (0x00),
        IS_FORBIDDEN_DISPLAY_INK_LOW (0x10),
        IS_FORBIDDEN_LINK_TO_SUPPLY_SITE (0x11),
        IS_FORBIDDEN_DISPLAY_LIFE_PAGE_COUNTS (0x12),
        IS_NEED_DISPLAY_LIFE_PAGE_COUNTS_HELP (0x13);

        companion object {
            @JvmStatic
            fun get(integer: Int?): SubscriptionModeID? {
                // Returns null for a null argument or for any value that matches no constant.
                return values().firstOrNull { integer != null && it.rawValue == integer }
            }
        }
    }

    enum class GenuineStatus(val rawValue: Int) {
        UNKNOWN(-1),
        CANNOT_DISCRIMINATE(0), // 無効の場合
        GENUINE(1), // 純正品
        NON_GENUINE(2), // OEM純正以外の消耗品である
        RECYCLED_GENUINE(3), // リサイクル純正品(詰め替え品)
        RECYCLED_NON_GENUINE(4); // リサイクル非純正品(詰め替え品)

        companion object {
            @JvmStatic
            fun get(integer: Int?): GenuineStatus {
                // Null or unmatched input falls back to UNKNOWN, so 5 maps to UNKNOWN rather than
                // failing.
                return values().firstOrNull { integer != null && it.rawValue == integer } ?: UNKNOWN
            }
        }
    }

    enum class RemainingLife(val rawValue: Int) {
        UNKNOWN(-1),
        FULL(1), // フル
        LOW(2), // 少ない
        EMPTY(3), // 空
        NO_CARTRIDGE(4), // カートリッジ未装着
        EMPTY_WARNING(5), // 空(警告) = 残量異常発生時
        ENDED(6), // 無効(消耗品の寿命終了)
        REMAINING_LIFE_ERROR(7); // 残量判別が出来ない、という残量状態

        companion object {
            @JvmStatic
            fun get(integer: Int?): RemainingLife {
                // Same fallback as GenuineStatus.get: 0 or 8 both map to UNKNOWN.
                return values().firstOrNull { integer != null && it.rawValue == integer } ?: UNKNOWN
            }
        }
    }

    companion object {

        /**
         * Parses records until the 0xFF id or the end of the input. Example: 81 01 01 32 FF yields
         * one record with id 0x81, canDisplay true and value [0x32], which toInt reads as 50.
         */
        @JvmStatic
        private fun convert(bin: ByteArray): List<IMValue> {
            val values: MutableList<IMValue> = ArrayList()
            val buf = ByteBuffer.wrap(bin)
            while (buf.hasRemaining()) {
                val id = buf.get()
                // The terminator is only recognised in an id position; any bytes after it are
                // never read.
                if (id == 0xFF.toByte()) {
                    break
                }

                // Both the flag and the length byte must be present. A truncated header stops
                // parsing and keeps the records already read.
                if (buf.remaining() < 2) {
                    break
                }
                val canDisplay = buf.get()
                // Masking makes the length unsigned, so 0xC8 means 200 bytes, not -56.
                val length = buf.get().toInt() and 0xFF
                // A value shorter than its declared length is dropped and ends parsing.
                if (length > buf.remaining()) {
                    break
                }
                val bb = ByteBuffer.allocate(length)
                // Copies straight from the backing array at the current position. This matches the
                // stream because buf wraps bin with no offset.
                bb.put(buf.array(), buf.position(), length)
                val value = bb.array()
                // The bulk copy read from the array, not through buf, so the position must be
                // moved past the value by hand.
                buf.position(buf.position() + value.size)
                values.add(IMValue(id, canDisplay != 0.toByte(), value))
            }
            return values
        }

        @JvmStatic
        fun create(part1: ByteArray?, part2: ByteArray?, part3: ByteArray?,
                   subscriptionMode: ByteArray?): SuppliesStatus {
            val p1 = part1 ?: ByteArray(0)
            val p2 = part2 ?: ByteArray(0)
            val p3 = part3 ?: ByteArray(0)
            // One extra byte for the single terminator. Stripped trailing 0xFF bytes leave zero
            // bytes after it, which convert never reaches. Example: p1 = 81 01 01 32 FF with the
            // other parts null gives a capacity of 6, four copied bytes, FF, then an unread 0.
            val capacity = p1.size + p2.size + p3.size + 1
            val bb = ByteBuffer.allocate(capacity)
            // Only a final 0xFF is removed, so the chunks join into one record stream. An 0xFF
            // that lands in an id position inside a chunk still ends parsing there.
            if (p1.lastOrNull() != 0xFF.toByte()) {
                bb.put(p1)
            } else {
                bb.put(p1, 0, p1.size - 1)
            }
            if (p2.lastOrNull() != 0xFF.toByte()) {
                bb.put(p2)
            } else {
                bb.put(p2, 0, p2.size - 1)
            }
            if (p3.lastOrNull() != 0xFF.toByte()) {
                bb.put(p3)
            } else {
                bb.put(p3, 0, p3.size - 1)
            }
            bb.put(byteArrayOf(0xFF.toByte()))
            val bin = bb.array()
            // The joined buffer is parsed exactly like a single infoMaintenance stream.
            return SuppliesStatus.create(bin, subscriptionMode)
        }

        @JvmStatic
        fun create(infoMaintenance: ByteArray, subscriptionMode: ByteArray?): SuppliesStatus {
            // Every map starts empty. A color with no record is simply absent, and the constructor
            // always receives non-null maps.
            val inkOrTonerLives = mutableMapOf<SuppliesColor, IMInt>()
            val simpleCartridgeLives = mutableMapOf<SuppliesColor, IMInt>()
            val subTankLives = mutableMapOf<SuppliesColor, IMInt>()
            val isoLifePageCounts = mutableMapOf<SuppliesColor, IMInt>()
            val coverageLifePageCounts = mutableMapOf<SuppliesColor, IMInt>()
            val isoCartridgeMaxPageCounts = mutableMapOf<SuppliesColor, IMInt>()
            val coverageCartridgeMaxPageCounts = mutableMapOf<SuppliesColor, IMInt>()
            val suppliesRemainingLives = mutableMapOf<SuppliesColor, IMRemainingLife>()
            val simpleCartridgeLivesSub = mutableMapOf<SuppliesColor, IMInt>()
            val genuineStatus = mutableMapOf<SuppliesColor, IMGenuineStatus>()

            // Ink or Toner life check
            // シングルカートリッジ寿命表示
            // サブタンク寿命表示
            // ISOカートリッジ印刷可能枚数表示
            // カバレッジカートリッジ印刷可能枚数表示
            // Extend binary code for Genuine Status
            for (iv in convert(infoMaintenance)) {
                // Ids not listed are ignored. If an id repeats, the later record overwrites the
                // earlier one for that color.
                when (iv.id) {
                    0x81.toByte() -> inkOrTonerLives[SuppliesColor.BLACK] = iv.toIMInt()
                    0x82.toByte() -> inkOrTonerLives[SuppliesColor.CYAN] = iv.toIMInt()
                    0x83.toByte() -> inkOrTonerLives[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0x84.toByte() -> inkOrTonerLives[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xA5.toByte() -> simpleCartridgeLives[SuppliesColor.BLACK] = iv.toIMInt()
                    0xA6.toByte() -> simpleCartridgeLives[SuppliesColor.CYAN] = iv.toIMInt()
                    0xA7.toByte() -> simpleCartridgeLives[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0xA8.toByte() -> simpleCartridgeLives[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xA9.toByte() -> subTankLives[SuppliesColor.BLACK] = iv.toIMInt()
                    0xAA.toByte() -> subTankLives[SuppliesColor.CYAN] = iv.toIMInt()
                    0xAB.toByte() -> subTankLives[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0xAC.toByte() -> subTankLives[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xB0.toByte() -> isoLifePageCounts[SuppliesColor.BLACK] = iv.toIMInt()
                    0xB1.toByte() -> isoLifePageCounts[SuppliesColor.CYAN] = iv.toIMInt()
                    0xB2.toByte() -> isoLifePageCounts[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0xB3.toByte() -> isoLifePageCounts[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xB4.toByte() -> coverageLifePageCounts[SuppliesColor.BLACK] = iv.toIMInt()
                    0xB5.toByte() -> coverageLifePageCounts[SuppliesColor.CYAN] = iv.toIMInt()
                    0xB6.toByte() -> coverageLifePageCounts[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0xB7.toByte() -> coverageLifePageCounts[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xB8.toByte() -> isoCartridgeMaxPageCounts[SuppliesColor.BLACK] = iv.toIMInt()
                    0xB9.toByte() -> isoCartridgeMaxPageCounts[SuppliesColor.CYAN] = iv.toIMInt()
                    0xBA.toByte() -> isoCartridgeMaxPageCounts[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0xBB.toByte() -> isoCartridgeMaxPageCounts[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xBC.toByte() -> coverageCartridgeMaxPageCounts[SuppliesColor.BLACK] = iv.toIMInt()
                    0xBD.toByte() -> coverageCartridgeMaxPageCounts[SuppliesColor.CYAN] = iv.toIMInt()
                    0xBE.toByte() -> coverageCartridgeMaxPageCounts[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0xBF.toByte() -> coverageCartridgeMaxPageCounts[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xD0.toByte() -> simpleCartridgeLivesSub[SuppliesColor.BLACK] = iv.toIMInt()
                    0xD1.toByte() -> simpleCartridgeLivesSub[SuppliesColor.CYAN] = iv.toIMInt()
                    0xD2.toByte() -> simpleCartridgeLivesSub[SuppliesColor.MAGENTA] = iv.toIMInt()
                    0xD3.toByte() -> simpleCartridgeLivesSub[SuppliesColor.YELLOW] = iv.toIMInt()
                    0xD4.toByte() -> genuineStatus[SuppliesColor.BLACK] = iv.toIMGenuineStatus()
                    0xD5.toByte() -> genuineStatus[SuppliesColor.CYAN] = iv.toIMGenuineStatus()
                    0xD6.toByte() -> genuineStatus[SuppliesColor.MAGENTA] = iv.toIMGenuineStatus()
                    0xD7.toByte() -> genuineStatus[SuppliesColor.YELLOW] = iv.toIMGenuineStatus()
                    0x31.toByte() -> suppliesRemainingLives[SuppliesColor.BLACK] = iv.toIMRemainingLife()
                    0x32.toByte() -> suppliesRemainingLives[SuppliesColor.CYAN] = iv.toIMRemainingLife()
                    0x33.toByte() -> suppliesRemainingLives[SuppliesColor.MAGENTA] = iv.toIMRemainingLife()
                    0x34.toByte() -> suppliesRemainingLives[SuppliesColor.YELLOW] = iv.toIMRemainingLife()
                }
            }

            // サブスクリプションに関するステータスの取得
            // Extend binary code for Subscription Mode Status
            val subscriptionModeStatus = mutableMapOf<SubscriptionModeID, Boolean>()
            // A null subscriptionMode still produces an empty map, never null.
            if (subscriptionMode != null) {
                for (iv in convert(subscriptionMode)) {
                    // Byte.toInt is signed, so ids from 0x80 upward become negative and match no
                    // SubscriptionModeID.
                    val key = SubscriptionModeID.get(iv.id.toInt())
                    if (key != null) {
                        // The flag is true only when the value decodes to exactly 1, as with a
                        // one-byte 01 or a four-byte 00 00 00 01. Any other value, including -1
                        // from an odd length, is false.
                        subscriptionModeStatus[key] = iv.toInt() == 0x01
                    }
                }
            }

            // The argument order must follow the constructor parameter order, because the maps
            // share types and a swap would still compile.
            return SuppliesStatus(
                    inkOrTonerLives,
                    simpleCartridgeLives,
                    subTankLives,
                    isoLifePageCounts,
                    coverageLifePageCounts,
                    isoCartridgeMaxPageCounts,
                    coverageCartridgeMaxPageCounts,
                    suppliesRemainingLives,
                    simpleCartridgeLivesSub,
                    subscriptionModeStatus,
                    genuineStatus)
        }
    }

}
