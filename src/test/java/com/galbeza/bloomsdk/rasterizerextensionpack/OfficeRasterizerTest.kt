/*
 * Drives OfficeRasterizer against an Office2ImageServer that is started on a free port before each
 * test and stopped after it, with Office2ImageService.baseUrl pointed at it. The test documents
 * are built with Apache POI, so page counts follow the server's rules: a Word page plus one per
 * page break, and an Excel page per enabled sheet plus one per row break. The server answers the
 * first analyze of each conversion with "not ready" and a wait of 1 second, so getDocumentInfo is
 * called twice. Page sizes are checked by decoding the PNG that rasterize returns.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

import android.graphics.BitmapFactory
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelOrientation
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelPrinterSetting
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelPrinterSettingUtil
import com.galbeza.bloomsdk.rasterizerextensionpack.office.Office2ImageClient
import com.galbeza.bloomsdk.rasterizerextensionpack.office.Office2ImageException
import com.galbeza.bloomsdk.rasterizerextensionpack.office.Office2ImageParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.office.Office2ImageService
import com.galbeza.bloomsdk.rasterizerextensionpack.office.OfficeRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.office.OfficeRasterizer
import java.io.File
import java.io.RandomAccessFile
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.w3c.dom.Element
import org.xml.sax.InputSource
import standin.office.Office2ImageServer

@RunWith(RobolectricTestRunner::class)
class OfficeRasterizerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private lateinit var server: Office2ImageServer

    @Before
    fun start() {
        // Port 0 lets the system pick a free port, and baseUrl carries the port it chose.
        server = Office2ImageServer.start(0)
        Office2ImageService.baseUrl = server.baseUrl
    }

    @After
    fun stop() = server.stop()

    /**
     * The 50, 50 here act as the resolution, which the server turns into pixel sizes of points ×
     * 50 / 72.
     */
    private fun param(file: File) = OfficeRasterizeParameter(file, tmp.root, 50, 50, outputFormat = RasterizeFormat.PNG)

    /**
     * Width and height of the decoded image for a 0-based page index.
     */
    private fun OfficeRasterizer.size(page: Int) = BitmapFactory.decodeFile(rasterize(page).path).let { listOf(it.width, it.height) }

    @Test
    fun rasterizesWordThenExcel() {
        val docx = tmp.newFile("letter.docx").apply {
            outputStream().use { out ->
                XWPFDocument().use { doc ->
                    doc.createParagraph().createRun().setText("one")
                    // isPageBreak on the second paragraph counts as one break for the server, so
                    // the document has two pages.
                    doc.createParagraph().apply { isPageBreak = true }.createRun().setText("two")
                    doc.write(out)
                }
            }
        }
        val xlsx = tmp.newFile("book.xlsx").apply {
            outputStream().use { out ->
                XSSFWorkbook().use { book ->
                    book.createSheet("Costs").createRow(0).createCell(0).setCellValue(1.0)
                    // Costs has no row breaks and gives one page. Wide has one row break and gives
                    // two landscape pages, so the workbook has three in all.
                    book.createSheet("Wide").apply { printSetup.landscape = true; setRowBreak(10) }
                    book.write(out)
                }
            }
        }
        OfficeRasterizer(param(docx)).use { r ->
            // The server answers "not yet" first; the caller asks again.
            assertEquals(1, assertThrows(RasterizeNotYetException::class.java) { r.getDocumentInfo() }.waitTimeSec)
            // The second call gets the count: the first page plus one break.
            assertEquals(2, r.getDocumentInfo().totalPageCount)
            // A Letter page at 50 dpi.
            assertEquals(listOf(425, 550), r.size(1))
            // Index 2 is past the two pages, so the call is refused with valueIndexOfBounds.
            assertEquals(RasterizeException.valueIndexOfBounds, errorValue { r.rasterize(2) })
            // A new parameter for another file drops the old file's info.
            r.param = param(xlsx)
            // A new file means a new conversion, so the server's first analyze answers "not ready"
            // again.
            assertThrows(RasterizeNotYetException::class.java) { r.getDocumentInfo() }
            assertEquals(3, r.getDocumentInfo().totalPageCount)
        }
        OfficeRasterizer(param(xlsx)).use { r ->
            assertThrows(RasterizeNotYetException::class.java) { r.getDocumentInfo() }
            val info = r.getDocumentInfo()
            assertEquals(3, info.totalPageCount)
            assertEquals(listOf("Costs", "Wide"), info.excelSheetInfoList!!.map { it.sheetName })
            // The server reports PageCountRange "2-3", 1-based, which places Wide after Costs's
            // page 1.
            info.excelSheetInfoList!![1].run { assertEquals(listOf(ExcelOrientation.Landscape, 2, 3), listOf(orientation, pageStart, pageEnd)) }
            // Index 2 is Wide's second page: landscape Letter at 50 dpi, 792 × 50 / 72 = 550 wide
            // by 425 high.
            assertEquals(listOf(550, 425), r.size(2))
        }
    }

    // Sheet names are escaped in the settings XML sent to the converter.
    @Test
    fun sheetNamesAreEscapedInTheSettings() {
        // The name holds &, <, > and quotes, all of which need escaping inside an attribute value.
        val name = "R&D <\"2026\">"
        val xml = ExcelPrinterSettingUtil.toXmlPropertySettings(listOf(ExcelPrinterSetting(1, "1-1", 1, "xlPaperA4", 0, 1, 1, 0, true, name)))
        // A real XML parser fails on an unescaped & or < and unescapes the attribute it reads.
        // Equality with the raw name therefore shows that the escaping round-trips.
        val sheet = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(xml))).getElementsByTagName("ExcelSheet").item(0)
        assertEquals(name, (sheet as Element).getAttribute("Name"))
    }

    @Test
    fun refusesUnsupportedOversizedAndUnreachable() {
        // A .txt file is refused with valueOpenFailed.
        assertEquals(RasterizeException.valueOpenFailed, errorValue { OfficeRasterizer(param(tmp.newFile("notes.txt"))) })
        // setLength grows the empty file to one byte over the server's limit: 10240 × 1024 + 1 =
        // 10485761 bytes.
        val big = tmp.newFile("big.xlsx").apply { RandomAccessFile(this, "rw").use { it.setLength(Office2ImageServer.maxSizeKb * 1024L + 1) } }
        assertEquals(RasterizeException.valueSizeOver, errorValue { OfficeRasterizer(param(big)) })
        // A refused upload keeps no file id, so the retry uploads the file again.
        val client = Office2ImageClient(Office2ImageParameter(big, tmp.root, 50, 50))
        // The server refuses this upload because it checks bytes > maxSizeKb × 1024, and the
        // client throws.
        assertThrows(Office2ImageException::class.java) { client.upload() }
        // Overwrites the same file with a small workbook so that the retry fits.
        big.outputStream().use { out -> XSSFWorkbook().use { it.createSheet("Costs"); it.write(out) } }
        client.upload()
        // The server's convert needs a named file stored under the fileId, so a result here shows
        // that the retry uploaded the file again.
        assertTrue(client.convert().isNotEmpty())
        // A server that is started and stopped at once leaves a base URL with nothing listening.
        // The server from start() stays up and is stopped in stop().
        Office2ImageService.baseUrl = Office2ImageServer.start(0).also { it.stop() }.baseUrl
        // down.docx is an empty file; the failure expected here comes from the connection, not
        // from the file's content.
        assertEquals(RasterizeException.valueServerConnection, errorValue { OfficeRasterizer(param(tmp.newFile("down.docx"))) })
    }
}
