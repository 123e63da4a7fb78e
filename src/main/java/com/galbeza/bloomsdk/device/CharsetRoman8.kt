/*
 * Java Charset in which each byte maps to one char and back. Bytes below 0xA0 decode to the same
 * code point, bytes 0xA0 to 0xFE come from the HIGH table, and 0xFF has no char. The decoder and
 * the encoder each walk their buffers one unit at a time and stop on overflow or on an unmappable
 * unit. The encoder looks chars up in a reverse map built once from toChar.
 */
package com.galbeza.bloomsdk.device

import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CharsetDecoder
import java.nio.charset.CharsetEncoder
import java.nio.charset.CoderResult

/**
 * HP Roman-8 (IANA 2004), a single-byte charset: 0x00..0x9F are ASCII and the C1 controls,
 * 0xA0..0xFE the Roman-8 letters and signs below; 0xFF is unassigned.
 */
class CharsetRoman8 : Charset("hp-roman8", arrayOf("roman8", "r8", "csHPRoman8")) {
    companion object {
        // The characters of bytes 0xA0..0xFE, in byte order
        private const val HIGH =
            "\u00A0\u00C0\u00C2\u00C8\u00CA\u00CB\u00CE\u00CF\u00B4\u02CB\u02C6\u00A8\u02DC\u00D9\u00DB\u20A4" +
            "\u00AF\u00DD\u00FD\u00B0\u00C7\u00E7\u00D1\u00F1\u00A1\u00BF\u00A4\u00A3\u00A5\u00A7\u0192\u00A2" +
            "\u00E2\u00EA\u00F4\u00FB\u00E1\u00E9\u00F3\u00FA\u00E0\u00E8\u00F2\u00F9\u00E4\u00EB\u00F6\u00FC" +
            "\u00C5\u00EE\u00D8\u00C6\u00E5\u00ED\u00F8\u00E6\u00C4\u00EC\u00D6\u00DC\u00C9\u00EF\u00DF\u00D4" +
            "\u00C1\u00C3\u00E3\u00D0\u00F0\u00CD\u00CC\u00D3\u00D2\u00D5\u00F5\u0160\u0161\u00DA\u0178\u00FF" +
            "\u00DE\u00FE\u00B7\u00B5\u00B6\u00BE\u2014\u00BC\u00BD\u00AA\u00BA\u00AB\u25A0\u00BB\u00B1"

        /**
         * Callers pass values from 0 to 255, masked from a signed byte. For example, 0xA3 reads
         * HIGH[3]. Only 0xFF yields null.
         */
        private fun toChar(b: Int): Char? = when {
            b < 0xA0 -> b.toChar()
            b < 0xFF -> HIGH[b - 0xA0]
            else -> null
        }

        /**
         * The map is built over 0 to 0xFE, where toChar never returns null, so the !! cannot
         * throw. A char outside these 255 values has no entry.
         */
        private val bytes: Map<Char, Byte> = (0 until 0xFF).associate { toChar(it)!! to it.toByte() }
    }

    /**
     * US-ASCII is matched by name alone, since bytes 0x00 to 0x7F decode to the same code points.
     */
    override fun contains(cs: Charset): Boolean = cs is CharsetRoman8 || cs.name() == "US-ASCII"

    override fun newDecoder(): CharsetDecoder = object : CharsetDecoder(this, 1f, 1f) {
        override fun decodeLoop(src: ByteBuffer, dst: CharBuffer): CoderResult {
            while (src.hasRemaining()) {
                // The byte is peeked without advancing. An unmappable byte or a full dst therefore
                // leaves src positioned at that byte for the caller to handle or retry.
                val c = toChar(src.get(src.position()).toInt() and 0xFF) ?: return CoderResult.unmappableForLength(1)
                if (!dst.hasRemaining()) return CoderResult.OVERFLOW
                dst.put(c)
                // The position moves past the byte only after its char has been written.
                src.position(src.position() + 1)
            }
            return CoderResult.UNDERFLOW
        }
    }

    override fun newEncoder(): CharsetEncoder = object : CharsetEncoder(this, 1f, 1f) {
        override fun encodeLoop(src: CharBuffer, dst: ByteBuffer): CoderResult {
            while (src.hasRemaining()) {
                // The same peek-then-advance order as decoding applies. A char missing from the
                // map, for example one above the table's range, is reported as unmappable with
                // length 1.
                val b = bytes[src.get(src.position())] ?: return CoderResult.unmappableForLength(1)
                if (!dst.hasRemaining()) return CoderResult.OVERFLOW
                dst.put(b)
                src.position(src.position() + 1)
            }
            return CoderResult.UNDERFLOW
        }
    }
}
