/*
 * Checks ExcelAnalyzer against a local Office2ImageServer. Each test builds a two-sheet workbook
 * with Apache POI and analyzes it. The first test compares the reported sheets, page ranges,
 * orientation, paper size and thumbnails with what the workbook set, and the second expects a
 * timeout PrintException. Before each test the server starts and Office2ImageService.baseUrl
 * points at it, so the analyzer's requests reach it. After each test the URL is cleared first and
 * the server stopped second.
 */
package com.galbeza.bloomsdk.print.excel

import android.graphics.BitmapFactory
import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintOrientation
import com.galbeza.bloomsdk.rasterizerextensionpack.office.Office2ImageService
import java.io.File
import kotlinx.coroutines.runBlocking
import org.apache.poi.ss.usermodel.PrintSetup
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.office.Office2ImageServer

@RunWith(RobolectricTestRunner::class)
class ExcelAnalyzerTest {
    private lateinit var server: Office2ImageServer
    /**
     * A getter, so each use reads the cache directory of the current test's application.
     */
    private val cacheDir get() = RuntimeEnvironment.getApplication().cacheDir

    @Before
    fun start() {
        server = Office2ImageServer.start(0)
        // The URL comes from the server that was started, so the analyzer follows whatever port
        // the server took.
        Office2ImageService.baseUrl = server.baseUrl
    }

    @After
    fun stop() {
        Office2ImageService.baseUrl = null
        server.stop()
    }

    // a portrait A4 sheet of two pages (one row break) and a landscape Letter sheet of one
    private fun workbook() = File.createTempFile("book", ".xlsx", cacheDir).also { file ->
        XSSFWorkbook().use { book ->
            book.createSheet("Summary").apply {
                printSetup.paperSize = PrintSetup.A4_PAPERSIZE
                (0..60).forEach { createRow(it).createCell(0).setCellValue("row $it") }
                // One break after row 30 splits the 61 rows (0..60) into two printed pages, which
                // is where Summary's expected page count of 2 comes from.
                setRowBreak(30)
            }
            book.createSheet("Wide").apply {
                printSetup.paperSize = PrintSetup.LETTER_PAPERSIZE
                printSetup.landscape = true
                createRow(0).createCell(0).setCellValue("wide")
            }
            file.outputStream().use { book.write(it) }
        }
    }

    // R5: sheets and a thumbnail per sheet from the Office2Image server
    @Test
    fun analyzesSheetsAndMakesThumbnails() = runBlocking {
        ExcelAnalyzer.create(ExcelAnalyzeParameter(workbook(), cacheDir)).use { analyzer ->
            val info = analyzer.getDocumentInfo(true)!!
            // 2 pages from Summary plus 1 from Wide.
            assertEquals(3, info.totalPageCount)
            val sheets = info.excelSheetInfoList!!
            assertEquals(listOf("Summary", "Wide"), sheets.map { it.sheetName })
            assertEquals(listOf(2, 1), sheets.map { it.pageCount })
            // Page ranges are 1-based and run on across sheets: Summary takes 1..2, so Wide both
            // starts and ends at 3.
            assertEquals(listOf(1 to 2, 3 to 3), sheets.map { it.pageStart to it.pageEnd })
            assertEquals(listOf(PrintOrientation.Portrait, PrintOrientation.Landscape), sheets.map { it.orientation })
            assertEquals(listOf(PrintMediaSize.A4, PrintMediaSize.LETTER), sheets.map { it.paperSize })
            // The conversion must get its own non-empty id, distinct from the file id.
            assertTrue(info.convertId.isNotEmpty() && info.convertId != info.fileId)
            sheets.indices.forEach { i ->
                val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
                BitmapFactory.decodeFile(analyzer.getThumbnail(i)!!.path, options)
                // Only the bounds are decoded. A landscape sheet must give a thumbnail wider than
                // tall, and a portrait sheet must not.
                assertEquals(sheets[i].orientation == PrintOrientation.Landscape, options.outWidth > options.outHeight)
            }
        }
    }

    @Test
    fun timesOutWhenServerIsNotReadyWithinConfiguredTime() = runBlocking {
        // the server asks for 1 s more; the caller allows 500 ms
        ExcelAnalyzer.create(ExcelAnalyzeParameter(workbook(), cacheDir, timeoutMs = 500)).use { analyzer ->
            try {
                analyzer.getDocumentInfo(true)
                fail("no timeout")
            } catch (e: PrintException) {
                // The timeout must surface as a PrintException with the execution location and the
                // timeout value, not as any other exception type.
                assertEquals(PrintException.idExecution to PrintException.valueTimeout, e.locationId to e.value)
            }
        }
    }
}
