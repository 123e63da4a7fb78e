/*
 * Turns an Android Bitmap into packed 8-bit pixel rows: three bytes R, G, B per pixel for color
 * jobs, otherwise one weighted gray byte. Init picks the color space and derives line sizes from
 * the width; the full conversion runs lazily when pixels is first read, caching row slices and the
 * flat buffer in converted. The per-line methods convert a single row on demand instead.
 */
package com.galbeza.bloomsdk.print.pdl

import android.graphics.Bitmap

import com.galbeza.bloomsdk.print.caps.PrintColor

class BitmapStruct(
    val bm: Bitmap,
    val color: PrintColor) {

    var width: Int = bm.width
    var height: Int = bm.height

    private var _pixels: List<ByteArray> = listOf()

    var colorSpace: PwgColorSpace
    var bitsPerColor: Int
    var bitsPerPixel: Int
    var bytesPerLine: Int
    var stride: Int

    /**
     * Converts the whole bitmap on first read and caches the rows; a zero-height bitmap yields an
     * empty list, so each read converts again.
     */
    val pixels: List<ByteArray>
        get() {
            if (_pixels.isEmpty()) {
                _pixels =
                    if (color == PrintColor.COLOR) {
                        rgbPixelsList()
                    } else {
                        grayPixelsList()
                    }
            }
            return _pixels
        }

    init {
        val space = if (color == PrintColor.COLOR) {
            PwgColorSpace.SRGB
        } else {
            PwgColorSpace.SGRAY
        }

        colorSpace = space
        bitsPerColor = 8
        bitsPerPixel = space.num * bitsPerColor
        bytesPerLine = width * colorSpace.num
        stride = width * colorSpace.num
    }

    var converted = byteArrayOf()

    private fun rgbPixelsList(): List<ByteArray> {
        converted = bytesRGB()

        val width = bm.width

        return (0 until bm.height).map {
            // Row n spans bytes n*width*3 up to (n+1)*width*3; with width 4, row 1 is bytes 12 to
            // 23.
            converted.sliceArray(it * width * 3 until (it + 1) * width * 3)
        }
    }

    private fun grayPixelsList(): List<ByteArray> {
        converted = bytesGray()

        val width = bm.width

        return (0 until bm.height).map {
            converted.sliceArray(it * width until (it + 1) * width)
        }
    }

    private fun bytesRGB(): ByteArray {
        val colors = IntArray(bm.width * bm.height)
        bm.getPixels(colors, 0, bm.width, 0, 0, bm.width, bm.height)

        val result = ByteArray(bm.width * bm.height * 3)
        var i = 0
        for (pixel in colors) {
            result[i++] = getR(pixel).toByte()
            result[i++] = getG(pixel).toByte()
            result[i++] = getB(pixel).toByte()
        }

        return result
    }

    /**
     * Converts only row y to RGB bytes, reading it from the bitmap on each call and leaving pixels
     * and converted untouched.
     */
    fun getBytesRGBLine(y: Int): ByteArray {
        val width = bm.width

        val colors = IntArray(width)
        bm.getPixels(colors, 0, bm.width, 0, y, bm.width, 1)

        val result = ByteArray(bm.width * 3)
        var i = 0
        for (pixel in colors) {
            result[i++] = getR(pixel).toByte()
            result[i++] = getG(pixel).toByte()
            result[i++] = getB(pixel).toByte()
        }

        return result
    }

    private fun bytesGray(): ByteArray {
        val colors = IntArray(bm.width * bm.height)
        bm.getPixels(colors, 0, bm.width, 0, 0, bm.width, bm.height)

        val result = ByteArray(bm.width * bm.height)
        var i = 0
        /**
         * 0.30 (red) + 0.59 (green) + 0.11 (blue)
         */
        for (pixel in colors) {
            // Integer weights sum to 100, so white gives 25500/100 = 255 and pure red gives
            // 7650/100 = 76.
            result[i++] =
                ((getR(pixel) * 30 + getG(pixel) * 59 + getB(pixel) * 11) / 100).toByte()
        }

        return result
    }

    fun getBytesGrayLine(y: Int): ByteArray {
        val width = bm.width

        val colors = IntArray(width)
        bm.getPixels(colors, 0, bm.width, 0, y, bm.width, 1)

        val result = ByteArray(width)
        var i = 0
        /**
         * 0.30 (red) + 0.59 (green) + 0.11 (blue)
         */
        for (pixel in colors) {
            result[i++] =
                ((getR(pixel) * 30 + getG(pixel) * 59 + getB(pixel) * 11) / 100).toByte()
        }

        return result
    }

    /**
     * Color ints are ARGB, so 0xFF336699 splits into R 0x33, G 0x66 and B 0x99; the alpha byte is
     * dropped.
     */
    private fun getB(pColor: Int): Int {
        return pColor and 255
    }

    private fun getG(pColor: Int): Int {
        return pColor ushr 8 and 255
    }

    private fun getR(pColor: Int): Int {
        return pColor ushr 16 and 255
    }

}
