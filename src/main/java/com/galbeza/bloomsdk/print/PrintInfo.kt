/*
 * Parses a device-supplied byte array into supported print resolutions and the paper face
 * direction. The array is a run of segments, each made of an id byte, an unsigned length byte and
 * that many data bytes. Segments for the four page description languages fill a map from PDL to
 * quality to media type to resolution, id 16 sets the face direction, and other ids are skipped.
 * Parsing runs once in init, and the public fields can be reassigned afterwards.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.print.caps.PrintFaceDirection
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintPDL
import com.galbeza.bloomsdk.print.caps.PrintQuality
import com.galbeza.bloomsdk.print.caps.PrintResolution

class PrintInfo(bytes: ByteArray?) {
    private val idBRJPC: Byte          = 1
    private val idPWGRaster: Byte      = 2
    private val idPWGRaster2: Byte     = 3
    private val idPWGRasterGZIP: Byte  = 4
    /**
     * Resolution ids map to PrintResolution pairs. An id not listed, such as 0 or 8, gives null,
     * and parseResolution then drops that entry.
     */
    private val idResolution           = mapOf(
        1.toByte()   to PrintResolution( 300,  300),
        2.toByte()   to PrintResolution( 600,  300),
        3.toByte()   to PrintResolution( 600,  600),
        4.toByte()   to PrintResolution( 600, 2400),
        5.toByte()   to PrintResolution(1200, 1200),
        6.toByte()   to PrintResolution(1200, 2400),
        7.toByte()   to PrintResolution(1200,  600),
        9.toByte()   to PrintResolution( 300,  600),
        10.toByte()  to PrintResolution( 300, 1200),
        11.toByte()  to PrintResolution( 300, 2400),
        12.toByte()  to PrintResolution( 300, 6000),
        13.toByte()  to PrintResolution( 600, 1200),
        14.toByte()  to PrintResolution( 600, 6000),
        15.toByte()  to PrintResolution(1200,  300),
        16.toByte()  to PrintResolution(1200, 6000),
    )
    private val idFaceDirection: Byte  = 16

    var resolution = mutableMapOf<PrintPDL, MutableMap<PrintQuality, MutableMap<PrintMediaType, PrintResolution>>>()
    var faceDirection = PrintFaceDirection.UNAVAILABLE
    /**
     * True whenever any bytes were given, even if no segment is recognised.
     */
    var available = bytes != null && bytes.isNotEmpty()

    init {
        bytes?.apply {
            var idx = 0
            // Example: for [16, 1, 2] the loop reads id 16, length 1 and data [2], sets
            // faceDirection from 2 and moves idx to 3, which ends the loop.
            while (idx < size) {
                val segment = Segment(this, idx)

                // each segment is an id byte, a length byte and the data
                idx += (2 + segment.data.size)

                // A repeated id replaces the earlier segment's result rather than merging with it.
                when (segment.id) {
                    idBRJPC         -> resolution[PrintPDL.BRJPC]           = parseResolution(segment)
                    idPWGRaster     -> resolution[PrintPDL.PWG_RASTER]      = parseResolution(segment)
                    idPWGRaster2    -> resolution[PrintPDL.PWG_RASTER2]     = parseResolution(segment)
                    idPWGRasterGZIP -> resolution[PrintPDL.PWG_RASTER_GZIP] = parseResolution(segment)
                    idFaceDirection -> faceDirection                        = parseFaceDirection(segment)
                }
            }
        }
    }

    private fun parseResolution(segment: Segment): MutableMap<PrintQuality, MutableMap<PrintMediaType, PrintResolution>> {
        val resolution = mutableMapOf<PrintQuality, MutableMap<PrintMediaType, PrintResolution>>()

        // entries are triples of quality, media type and resolution id
        var idx = 0
        // Requiring idx + 2 to be in range means one or two trailing bytes that do not form a full
        // triple are ignored. For 7 data bytes, triples start at 0 and 3, and byte 6 is skipped.
        while (idx + 2 < segment.data.size) {
            val quality = parsePrintQuality(segment.data[idx])
            val mediaType = parsePrintMediaType(segment.data[idx + 1])
            val value = parsePrintResolution(segment.data[idx + 2])

            // Triples with an UNDEFINED quality or media type, or an unknown resolution id, are
            // dropped. A later triple with the same quality and media type overwrites the earlier
            // resolution.
            if (quality != PrintQuality.UNDEFINED &&
                mediaType != PrintMediaType.UNDEFINED &&
                value != null) {
                if (!resolution.containsKey(quality)) {
                    resolution[quality] = mutableMapOf()
                }

                resolution[quality]!![mediaType] = value
            }

            idx += 3
        }

        return resolution
    }

    private fun parsePrintQuality(byte: Byte) = PrintQuality.fromValue(byte.toInt())

    private fun parsePrintMediaType(byte: Byte) = PrintMediaType.fromValue(byte.toInt())

    /**
     * Gives the same result as idResolution[byte], which is also null for an unknown key.
     */
    private fun parsePrintResolution(byte: Byte): PrintResolution? {
        return if (idResolution.containsKey(byte)) {
            idResolution[byte]
        } else {
            null
        }
    }

    private fun parseFaceDirection(segment: Segment): PrintFaceDirection {
        // A zero-length id-16 segment yields UNAVAILABLE; otherwise only the first data byte is
        // used.
        return if (segment.data.isEmpty()) {
            PrintFaceDirection.UNAVAILABLE
        } else {
            PrintFaceDirection.fromValue(segment.data[0].toInt())
        }
    }

    /**
     * Callers must pass idx below bytes.size; the length and data reads check their own bounds.
     */
    private class Segment(bytes: ByteArray, idx: Int) {
        val id : Byte
        val data: ByteArray

        init {
            var idx = idx

            this.id = bytes[idx++]

            // The mask reads the length as 0 to 255, so 0x80 means 128 rather than -128. A missing
            // length byte counts as 0.
            val length: Int = if (bytes.size > idx) bytes[idx++].toInt() and 0xFF else 0

            this.data = when {
                // A declared length that runs past the array end is cut to the bytes that remain.
                length == 0 || idx >= bytes.size -> ByteArray(0)
                else -> bytes.copyOfRange(idx, minOf(idx + length, bytes.size))
            }
        }
    }
}
