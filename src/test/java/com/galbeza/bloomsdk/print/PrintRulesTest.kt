/*
 * Checks print rules that need no printer. The first tests cover parsing capability bytes into
 * resolutions and a face direction, the single-0xFF capability, and media sizes, margins and
 * printable areas in pixels. The rest cover source types from MIME types and extensions, the
 * mapping of exceptions to PrintException codes, PJL encoding, and conversion of document info
 * with its Excel sheets.
 */
package com.galbeza.bloomsdk.print

import android.graphics.Rect
import android.system.ErrnoException
import android.system.OsConstants
import com.galbeza.bloomsdk.capability.BinaryResult
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import com.galbeza.bloomsdk.print.caps.PrintFaceDirection
import com.galbeza.bloomsdk.print.caps.PrintMargin
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintPDL
import com.galbeza.bloomsdk.print.caps.PrintQuality
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.maintenance.PJLMaintenancePurgeCommand
import com.galbeza.bloomsdk.print.maintenance.PurgeIntensity
import com.galbeza.bloomsdk.print.pjl.PJLCommand
import com.galbeza.bloomsdk.print.pjl.PJLSetJobTimeCommand
import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeException
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelOrientation
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelPaperSize
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelSheetInfo
import java.io.IOException
import java.util.Date
import java.util.Locale
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PrintRulesTest {

    /**
     * Builds a byte array from ints, so values above 127 such as 0xFF can be written directly;
     * each keeps only its low 8 bits.
     */
    private fun bytes(vararg b: Int) = ByteArray(b.size) { b[it].toByte() }

    @Test
    fun parsesPrintIoCapsSegments() {
        // The buffer is a series of segments, each an id byte, a length byte and that many payload
        // bytes; resolution payloads are read in triples, and leftover bytes that do not form a
        // triple are ignored.
        val info = PrintInfo(
            bytes(
                3, 7, 2, 11, 3, 1, 1, 8, 9,   // PWG_RASTER2: FINE/ROLL_FABRIC/600x600, a triple with unknown resolution 8, one spare byte
                9, 2, 1, 1,                   // unknown segment id: skipped
                1, 6, 3, 1, 2, 1, 99, 1,      // BRJPC: ECO/PLAIN/600x300; media type 99 dropped
                16, 1, 1                      // face up
            )
        )
        // Keys keep the order in which the segments appear, and the skipped segment adds no key.
        assertEquals(listOf(PrintPDL.PWG_RASTER2, PrintPDL.BRJPC), info.resolution.keys.toList())
        assertEquals(mapOf(PrintQuality.FINE to mapOf(PrintMediaType.ROLL_FABRIC to PrintResolution(600, 600))), info.resolution[PrintPDL.PWG_RASTER2])
        assertEquals(mapOf(PrintQuality.ECO to mapOf(PrintMediaType.PLAIN to PrintResolution(600, 300))), info.resolution[PrintPDL.BRJPC])
        assertEquals(PrintFaceDirection.FACE_UP, info.faceDirection)
        // a length past the end is cut at the end
        assertEquals(PrintResolution(1200, 1200), PrintInfo(bytes(4, 9, 1, 2, 5)).resolution[PrintPDL.PWG_RASTER_GZIP]!![PrintQuality.NORMAL]!![PrintMediaType.INKJET])
    }

    @Test
    fun singleFfCapsMeansBrjpcFinePlain() {
        val print = PrintFunction(RuntimeEnvironment.getApplication().cacheDir)
        // The whole caps value is the single byte 0xFF, which yields BRJPC at FINE on PLAIN with a
        // 0x0 resolution and no face direction.
        print.updatePrintCapability(BinaryResult("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.69.2.2.0", bytes(0xFF), Date(), "127.0.0.1"))
        assertArrayEquals(arrayOf(PrintPDL.BRJPC), print.capability.supportPDL)
        assertArrayEquals(arrayOf(PrintQuality.FINE), print.capability.quality)
        assertEquals(PrintResolution(0, 0), print.capability.outputResolution[PrintPDL.BRJPC]!![PrintQuality.FINE]!![PrintMediaType.PLAIN])
        assertEquals(PrintFaceDirection.UNAVAILABLE, print.capability.faceDirection)
    }

    @Test
    fun mediaSizeAndMarginInPixels() {
        // Width uses the first dpi and height the second; 297 mm at 300 dpi is 3507.87, and here
        // it comes out as 3507.
        assertEquals(2480 to 3507, PrintMediaSize.A4.getSizeInPixel(300, 300))
        // Letter, 8.5 by 11 inches, at 600x1200 dpi gives 5100 by 13200, so each axis uses its own
        // dpi.
        assertEquals(5100 to 13200, PrintMediaSize.LETTER.getSizeInPixel(600, 1200))
        // Doubling the vertical dpi roughly doubles the vertical margin, from 35 to 71 px.
        assertEquals(35 to 71, PrintMargin.NORMAL.getMargin(PrintMediaSize.A4, PrintEngineType.INKJET, PrintResolution(300, 600)))
        // The printable area is the 2480x3507 page inset by the margin on each side: 50 px for
        // laser here and 30 px for LED below.
        assertEquals(Rect(50, 50, 2430, 3457), PrintMargin.NORMAL.getPrintableArea(PrintMediaSize.A4, PrintEngineType.LASER, PrintResolution(300, 300)))
        assertEquals(Rect(30, 30, 2450, 3477), PrintMargin.NORMAL.getPrintableArea(PrintMediaSize.A4, PrintEngineType.LED, PrintResolution(300, 300)))
        // BORDERLESS reaches 45 px beyond the page on each side instead of being inset.
        assertEquals(Rect(-45, -45, 2525, 3552), PrintMargin.BORDERLESS.getPrintableArea(PrintMediaSize.A4, PrintEngineType.LASER, PrintResolution(300, 300)))
        // The CD label area is square, with no margin.
        assertEquals(Rect(0, 0, 1417, 1417), PrintMargin.NORMAL.getPrintableArea(PrintMediaSize.CDLABEL, PrintEngineType.INKJET, PrintResolution(300, 300)))
        // A4 half-cuts to A5, HALF_LETTER is cut from LETTER, and A3 has no half-cut size.
        assertEquals(PrintMediaSize.A5, PrintMediaSize.A4.halfCutMediaSize)
        assertEquals(PrintMediaSize.LETTER, PrintMediaSize.HALF_LETTER.cuttableMediaSize)
        assertEquals(PrintMediaSize.UNDEFINED, PrintMediaSize.A3.halfCutMediaSize)
    }

    @Test
    fun sourceTypeFromMimeAndExtension() {
        // MIME matching ignores case and covers image subtypes such as x-ms-bmp; a type with a
        // parameter attached falls to UNKNOWN.
        assertEquals(PrintSourceType.PHOTO, PrintSourceType.fromMime("IMAGE/JPEG"))
        assertEquals(PrintSourceType.PHOTO, PrintSourceType.fromMime("image/x-ms-bmp"))
        assertEquals(PrintSourceType.EXCEL, PrintSourceType.fromMime(PrintSourceType.mimeXlsx))
        assertEquals(PrintSourceType.POWERPOINT, PrintSourceType.fromMime("application/vnd.ms-powerpoint"))
        assertEquals(PrintSourceType.UNKNOWN, PrintSourceType.fromMime("text/plain; charset=utf-8"))
        // Extensions are matched without a leading dot, so ".pdf" gives UNKNOWN.
        assertEquals(PrintSourceType.PHOTO, PrintSourceType.fromExt("JPEG"))
        assertEquals(PrintSourceType.WORD, PrintSourceType.fromExt("docx"))
        assertEquals(PrintSourceType.PDF, PrintSourceType.fromExt("pdf"))
        assertEquals(PrintSourceType.TEXT, PrintSourceType.fromExt("txt"))
        assertEquals(PrintSourceType.UNKNOWN, PrintSourceType.fromExt(".pdf"))
        // An unrecognised MIME type gets the extension "bin".
        assertEquals("bin", PrintSourceType.extFromMime("application/zip"))
        assertTrue(PrintSourceType.EXCEL.isOffice && PrintSourceType.EXCEL.isDocument && !PrintSourceType.PDF.isOffice)
    }

    @Test
    fun mapsExceptionsToPrintErrors() {
        fun mapped(e: Exception) = PrintException.fromException(e).let { Triple(it.locationId, it.value, it.cause) }
        val unexpected = RasterizeException(1, RasterizeException.valueUnexpected)
        // RasterizeException(1, valueUnexpected) maps to the execution location with the
        // unexpected value, and keeps the original exception as cause.
        assertEquals(Triple(PrintException.idExecution, PrintException.valueUnexpected, unexpected), mapped(unexpected))
        assertEquals(PrintException.valueEncrypted, mapped(RasterizeException(1, RasterizeException.valueEncrypted)).second)
        // With first argument 2, code 6 maps to size over and 16 to storage full, while 14 falls
        // back to unexpected.
        assertEquals(PrintException.valueSizeOver, mapped(RasterizeException(2, 6)).second)
        assertEquals(PrintException.valueStorageFull, mapped(RasterizeException(2, 16)).second)
        assertEquals(PrintException.valueUnexpected, mapped(RasterizeException(2, 14)).second)
        assertEquals(PrintException.idExecution to PrintException.valueIoError, mapped(IOException("x")).let { it.first to it.second })
        // An IOException whose cause is an ErrnoException with ENOSPC counts as storage full
        // rather than as an I/O error.
        val full = IOException("x", ErrnoException("write", OsConstants.ENOSPC))
        assertEquals(PrintException.valueStorageFull, mapped(full).second)
        val other = IllegalStateException("x")
        // An exception of any other kind maps to the unexpected location and value.
        assertEquals(Triple(PrintException.idUnexpected, PrintException.valueUnexpected, other), mapped(other))
        val connect = PrintConnectException(1, "x")
        // A PrintConnectException is returned as the same object, located at the connection id.
        assertSame(connect, PrintException.fromException(connect))
        assertEquals(PrintException.idConnection, connect.locationId)
    }

    @Test
    fun encodesPjl() {
        // A purge without a colour encodes as just the intensity, NORMALPURGE, between the exit
        // sequences.
        assertEquals("\u001B%-12345X@PJL\n@PJL EXECUTE NORMALPURGE\n\u001B%-12345X\n", PJLMaintenancePurgeCommand(PurgeIntensity.NORMAL, null).encode())
        val command = PJLCommand(arrayOf("SET" to "JOBNAME=a", "EXECUTE" to "B"))
        // Each pair becomes one "@PJL key value" line, in array order, inside a single pair of
        // exit sequences.
        assertEquals("\u001B%-12345X@PJL\n@PJL SET JOBNAME=a\n@PJL EXECUTE B\n\u001B%-12345X\n", command.stream().readBytes().decodeToString())
        // The job time keeps ASCII digits under a locale with its own digits.
        val locale = Locale.getDefault()
        Locale.setDefault(Locale("ar", "EG"))
        try {
            // \d in this Regex matches only ASCII digits, so fourteen of them must follow
            // JOBTIME=.
            assertTrue(Regex("@PJL SET JOBTIME=\\d{14}\n").containsMatchIn(PJLSetJobTimeCommand(Date()).encode()))
        } finally {
            // Restoring the default in finally keeps the changed locale from reaching other tests.
            Locale.setDefault(locale)
        }
    }

    @Test
    fun convertsDocumentInfoKeepingIds() {
        // A sheet spans start to start + pages - 1, so the zero-page sheet ends before it starts.
        fun sheet(pages: Int, start: Int, name: String) =
            ExcelSheetInfo(pages, start, start + pages - 1, ExcelOrientation.Landscape, ExcelPaperSize.xlPaperLetter, 0, 1, 1, 0, true, name)
        val info = DocumentInfo(3, listOf(sheet(0, 1, "empty"), sheet(3, 1, "data")), fileId = "file-1", convertId = "conv-1")
        val converted = TypeConverter.toPrintDocumentInfo(info)
        assertEquals("file-1" to "conv-1", converted.fileId to converted.convertId)
        // The default conversion drops the zero-page sheet and keeps "data".
        assertEquals(listOf("data"), converted.excelSheetInfoList!!.map { it.sheetName })
        converted.excelSheetInfoList!![0].let {
            assertEquals(com.galbeza.bloomsdk.print.caps.PrintOrientation.Landscape, it.orientation)
            assertEquals(PrintMediaSize.LETTER, it.paperSize)
        }
        // Passing false keeps both sheets, and converting that result back yields a DocumentInfo
        // equal to the original.
        assertEquals(2, TypeConverter.toPrintDocumentInfo(info, false).excelSheetInfoList!!.size)
        assertEquals(info, TypeConverter.toDocumentInfo(TypeConverter.toPrintDocumentInfo(info, false)))
    }
}
