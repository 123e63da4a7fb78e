/*
 * Compresses raster rows by run length into an output stream. encodeLine walks a row pixel by
 * pixel, using isChainData to compare each pixel with the one before it, and emits repeat runs or
 * literal runs, each led by a count byte. encodeLines encodes every row first, then writes
 * consecutive identical encoded rows once, behind a line-repeat byte. The two encodeLines
 * overloads differ only in where rows come from: a BitmapStruct read row by row, or ready byte
 * arrays.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.caps.PrintColor
import java.io.ByteArrayOutputStream
import java.io.OutputStream

object PWGRasterEncoder {
    // true when the pixel at index equals the pixel just before it
    private inline fun isChainData(bs: ByteArray, index: Int, space: PwgColorSpace): Boolean {
        return when (space) {
            PwgColorSpace.SRGB -> {
                bs[index - 3] == bs[index]
                    && bs[index - 2] == bs[index + 1]
                    && bs[index - 1] == bs[index + 2]
            }
            PwgColorSpace.SGRAY -> {
                bs[index - 1] == bs[index]
            }
        }
    }

    fun encodeLines(input: BitmapStruct, output: OutputStream) {//無圧縮時、1ラインごとの繰り返しを詰める　メモリオーバーに注意
        val rawLines = ArrayList<ByteArray>()
        for (y in 0 until input.height) {
            ByteArrayOutputStream().use {
                val bitmap = if(input.color== PrintColor.COLOR){
                    input.getBytesRGBLine(y)
                }else{
                    input.getBytesGrayLine(y)
                }
                encodeLine(bitmap,it,input.colorSpace)
                rawLines.add(it.toByteArray())
            }
        }
        val packet = byteArrayOf(1)
        var repeat = 0
        var start = 0
        // Here repeat counts extra copies of rawLines[start], so three equal rows are written
        // once, with count 2.
        for (index in 1 until rawLines.size) {
            if(rawLines[index].contentEquals(rawLines[index - 1])){
                repeat++
                if (repeat > 255){
                    packet[0] = (repeat - 1).toByte()
                    output.write(packet + rawLines[start])
                    start = index
                    repeat = 0
                }
            }else{
                packet[0] = repeat.toByte()
                output.write(packet + rawLines[start])
                start = index
                repeat = 0
            }
        }
        packet[0] = repeat.toByte()
        output.write(packet + rawLines[start])
    }

    /**
     * Groups rows the same way as the BitmapStruct overload does, for rows already in colorSpace
     * layout.
     */
    fun encodeLines(input: List<ByteArray>, output: OutputStream, colorSpace: PwgColorSpace) {//無圧縮時、1ラインごとの繰り返しを詰める　メモリオーバーに注意
        val rawLines = ArrayList<ByteArray>()
        for (y in 0 until input.size) {
            ByteArrayOutputStream().use {
                encodeLine(input[y],it,colorSpace)
                rawLines.add(it.toByteArray())
            }
        }
        val packet = byteArrayOf(1)
        var repeat = 0
        var start = 0
        for (index in 1 until rawLines.size) {
            if(rawLines[index].contentEquals(rawLines[index - 1])){
                repeat++
                if (repeat > 255){
                    packet[0] = (repeat - 1).toByte()
                    output.write(packet + rawLines[start])
                    start = index
                    repeat = 0
                }
            }else{
                packet[0] = repeat.toByte()
                output.write(packet + rawLines[start])
                start = index
                repeat = 0
            }
        }
        packet[0] = repeat.toByte()
        output.write(packet + rawLines[start])
    }

    fun encodeLine(input: ByteArray, output: OutputStream, colorSpace: PwgColorSpace) {
        // Here raw counts pixels pending in a literal run, dup counts extra copies of the pixel at
        // start, and start is the byte offset of the pending run.
        var raw = 1
        var dup = 0
        var start = 0
        val end = input.size
        var index = colorSpace.num
        while (index < end) {
            val same = isChainData(input, index, colorSpace)
            if (same) {
                dup++
                if (raw > 1) {
                    raw--
                    output.write(-raw + 1)
                    output.write(input, start, raw * colorSpace.num)
                    start = index - colorSpace.num
                }
                // Keeps a repeat run within 128 pixels by writing count 127 and restarting at this
                // pixel.
                if (dup > 128) {
                    output.write(127)
                    output.write(input, start, colorSpace.num)
                    start = index
                    dup = 1
                }
                raw = 0
            } else {
                raw++
                if (dup > 127) {
                    output.write(127)
                    output.write(input, start, colorSpace.num)
                    output.write(dup - 128)
                    output.write(input, start, colorSpace.num)
                    start = index
                } else if (dup > 0) {
                    output.write(dup)
                    output.write(input, start, colorSpace.num)
                    start = index
                }
                // At 129 pending pixels, the first 128 go out as a literal run with count byte
                // -127, and this pixel starts the next run.
                if (raw > 128) {
                    output.write(-127)
                    output.write(input, start, 128 * colorSpace.num)
                    start = index
                    raw = 1
                }
                dup = 0
            }
            index += colorSpace.num
        }
        // Flushes whichever run is still open at the end of the row.
        if (dup > 127) {
            output.write(127)
            output.write(input, start, colorSpace.num)
            output.write(dup - 128)
            output.write(input, start, colorSpace.num)
        } else if (dup > 0) {
            output.write(dup)
            output.write(input, start, colorSpace.num)
        } else if (raw > 0) {
            output.write(-raw + 1)
            output.write(input, start, raw * colorSpace.num)
        }
    }
}
