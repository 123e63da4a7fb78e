// Stand-in for the Office2Image conversion server: a JDK HttpServer on 127.0.0.1 that reads pages and sheets from the uploaded file with Apache POI and serves placeholder page images.
package standin.office

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.StringReader
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.imageio.ImageIO
import javax.xml.parsers.DocumentBuilderFactory
import org.apache.poi.ss.usermodel.WorkbookFactory
import org.apache.poi.xslf.usermodel.XMLSlideShow
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STBrType
import org.xml.sax.InputSource

/**
 * API, under http://127.0.0.1:<port>/CloudProcessor/, every request a POST. JSON replies carry
 * `Content-Type: application/json;charset=UTF-8` and errorCode (2 chars) + errorDetail (3 chars):
 * "00"+"000" OK, "01"+"000" with leftTime (s) not ready yet, "02"+"003" file type not read here
 * (doc, ppt), "02"+"005"/"02"+"006" unknown fileId/convertId, "02"+"011" file over [maxSizeKb],
 * "02"+"012" over [maxPages] pages, "03"+"001" file POI cannot read, "05"+"002" page out of range.
 * - getCapability/: excelMaxPage, excelMaxSize, maxSize, powerpointMaxPage, powerpointMaxSize,
 *   wordMaxPage, wordMaxSize, all strings, sizes in KB.
 * - getFileId/: fileId.
 * - upload/ (multipart fileId, fileKind, file): stores the file under the fileId.
 * - convert/ (multipart fileId, outputFormat, convertBasicParam): reads the file; from the XML it
 *   takes DocumentConvertFormat (3 PNG, else JPEG), ConvertResolutionResolutionX/Y (dpi) and per
 *   ExcelSheet the ExcelPrintSetting SheetEnabled, PageOrientation (1/2) and PageSize; → convertId.
 * - analyze/ (convertId): "not ready" once, then TotalPageCount and, for Excel,
 *   ExcelPrinterSettingList (PageCount, PageCountRange "first-last" 1-based, PageOrientation,
 *   PaperSize, ScalingMode, ScalingPageX/Y, ScalingRanges, SheetEnabled, SheetName).
 * - getConvertedData/ (convertId, downloadType, transferType, from = 1-based page): the page image,
 *   `application/octet-stream`: white with a grey frame, page points x dpi / 72 pixels.
 * - cancelProcess/ (convertId): drops the conversion.
 * Pages: Word 1 + its page breaks, size from w:pgSz (Letter without); PowerPoint one per slide, the
 * slide size; Excel per enabled sheet 1 + its row breaks, A4/A3/A5/Letter/Legal, landscape turned.
 * Start: [start] in-process (port 0 = any free port; [baseUrl] is what Office2ImageService.baseUrl
 * takes), or `main` with the port as its argument.
 */
class Office2ImageServer private constructor(private val server: HttpServer) {

    companion object {
        const val maxSizeKb = 10240
        const val maxPages = 100

        private val paperPoints = mapOf(
            "xlPaperA4" to Pair(595f, 842f), "xlPaperA3" to Pair(842f, 1191f), "xlPaperA5" to Pair(420f, 595f),
            "xlPaperLetter" to Pair(612f, 792f), "xlPaperLegal" to Pair(612f, 1008f)
        )
        private val poiPaperNames = mapOf(1 to "xlPaperLetter", 5 to "xlPaperLegal", 8 to "xlPaperA3", 9 to "xlPaperA4", 11 to "xlPaperA5")

        fun start(port: Int): Office2ImageServer {
            val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            return Office2ImageServer(server).also { s ->
                server.createContext("/CloudProcessor/") { s.handle(it) }
                server.start()
            }
        }
    }

    private class Part(val fileName: String?, val bytes: ByteArray)
    private class Conversion(val pages: List<Pair<Float, Float>>, val sheets: List<Map<String, Any>>?, val png: Boolean, val dpiX: Int, val dpiY: Int) {
        var analyzed = false
    }

    private val uploads = ConcurrentHashMap<String, Part>()
    private val conversions = ConcurrentHashMap<String, Conversion>()

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/CloudProcessor/"

    fun stop() = server.stop(0)

    private fun reply(code: String, detail: String, vararg values: Pair<String, Any>) =
        mapOf("errorCode" to code, "errorDetail" to detail) + values

    private fun handle(ex: HttpExchange) {
        val parts = parts(ex)
        fun text(name: String) = parts[name]?.bytes?.toString(Charsets.UTF_8) ?: ""
        val result: Any = try {
            when (ex.requestURI.path.removePrefix("/CloudProcessor/").trimEnd('/')) {
                "getCapability" -> reply(
                    "00", "000", "excelMaxPage" to "$maxPages", "excelMaxSize" to "$maxSizeKb", "maxSize" to "$maxSizeKb",
                    "powerpointMaxPage" to "$maxPages", "powerpointMaxSize" to "$maxSizeKb", "wordMaxPage" to "$maxPages", "wordMaxSize" to "$maxSizeKb"
                )
                "getFileId" -> UUID.randomUUID().toString().let { uploads[it] = Part(null, ByteArray(0)); reply("00", "000", "fileId" to it) }
                "upload" -> {
                    val file = parts["file"]
                    when {
                        !uploads.containsKey(text("fileId")) || file == null -> reply("02", "005")
                        file.bytes.size > maxSizeKb * 1024 -> reply("02", "011")
                        else -> { uploads[text("fileId")] = file; reply("00", "000") }
                    }
                }
                "convert" -> convert(uploads[text("fileId")], text("convertBasicParam"))
                "analyze" -> conversions[text("convertId")]?.let { c ->
                    when {
                        !c.analyzed -> { c.analyzed = true; reply("01", "000", "leftTime" to 1) }
                        c.pages.size > maxPages -> reply("02", "012")
                        else -> reply("00", "000", "TotalPageCount" to c.pages.size, *listOfNotNull(c.sheets?.let { "ExcelPrinterSettingList" to it }).toTypedArray())
                    }
                } ?: reply("02", "006")
                "getConvertedData" -> conversions[text("convertId")]?.let { c ->
                    c.pages.getOrNull(text("from").toInt() - 1)?.let { page(c, it) } ?: reply("05", "002")
                } ?: reply("02", "006")
                "cancelProcess" -> conversions.remove(text("convertId"))?.let { reply("00", "000") } ?: reply("02", "006")
                else -> reply("02", "002")
            }
        } catch (e: Exception) {
            reply("40", "000")
        }
        val (type, body) = if (result is ByteArray) Pair("application/octet-stream", result) else Pair("application/json;charset=UTF-8", Gson().toJson(result).toByteArray())
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(200, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }

    private fun convert(file: Part?, xml: String): Map<String, Any> {
        if (file?.fileName == null) return reply("02", "005")
        fun prop(name: String) = Regex("Name\\s*=\\s*\"$name\">([^<]*)").find(xml)?.groupValues?.get(1)
        val requested = Regex("<ExcelSheet Name=\"(.*?)\">(.*?)</ExcelSheet>", RegexOption.DOT_MATCHES_ALL).findAll(xml).associate { m ->
            // The name is an XML attribute value, read as a parser reads it.
            val name = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(InputSource(StringReader("<s n=\"${m.groupValues[1]}\"/>"))).documentElement.getAttribute("n")
            name to Regex("Name=\"ExcelPrintSetting(\\w+)\">\"?([^\"<]*)").findAll(m.groupValues[2]).associate { it.groupValues[1] to it.groupValues[2] }
        }
        val pages = mutableListOf<Pair<Float, Float>>()
        var sheets: List<Map<String, Any>>? = null
        try {
            when (file.fileName.substringAfterLast('.').lowercase()) {
                "docx" -> XWPFDocument(file.bytes.inputStream()).use { doc ->
                    val size = doc.document.body.sectPr?.pgSz
                    val breaks = doc.paragraphs.count { it.isPageBreak } +
                            doc.paragraphs.sumOf { p -> p.runs.sumOf { r -> r.ctr.brList.count { it.type == STBrType.PAGE } } }
                    val w = size?.w?.toString()?.toFloat()?.div(20) ?: 612f
                    val h = size?.h?.toString()?.toFloat()?.div(20) ?: 792f
                    repeat(1 + breaks) { pages += Pair(w, h) }
                }
                "pptx" -> XMLSlideShow(file.bytes.inputStream()).use { show ->
                    repeat(show.slides.size) { pages += Pair(show.pageSize.width.toFloat(), show.pageSize.height.toFloat()) }
                }
                "xlsx", "xls" -> WorkbookFactory.create(file.bytes.inputStream()).use { book ->
                    sheets = book.map { sheet ->
                        val setup = sheet.printSetup
                        val asked = requested[sheet.sheetName] ?: emptyMap()
                        val enabled = asked["SheetEnabled"] != "false"
                        val landscape = asked["PageOrientation"]?.let { it == "2" } ?: setup.landscape
                        val paper = asked["PageSize"] ?: poiPaperNames[setup.paperSize.toInt()] ?: "xlPaperLetter"
                        val (w, h) = paperPoints[paper] ?: paperPoints.getValue("xlPaperLetter")
                        val count = if (enabled) sheet.rowBreaks.size + 1 else 0
                        val first = pages.size + 1
                        repeat(count) { pages += if (landscape) Pair(h, w) else Pair(w, h) }
                        mapOf(
                            "PageCount" to count, "PageCountRange" to "$first-${pages.size}", "PageOrientation" to if (landscape) 2 else 1,
                            "PaperSize" to paper, "ScalingMode" to if (sheet.fitToPage) 1 else 0,
                            "ScalingPageX" to if (sheet.fitToPage) setup.fitWidth.toInt() else 0,
                            "ScalingPageY" to if (sheet.fitToPage) setup.fitHeight.toInt() else 0,
                            "ScalingRanges" to if (sheet.fitToPage) 0 else setup.scale.toInt(), "SheetEnabled" to enabled, "SheetName" to sheet.sheetName
                        )
                    }
                }
                else -> return reply("02", "003")
            }
        } catch (e: Exception) {
            return reply("03", "001")
        }
        val id = UUID.randomUUID().toString()
        conversions[id] = Conversion(pages, sheets, prop("DocumentConvertFormat") == "3",
            prop("ConvertResolutionResolutionX")?.toInt() ?: 300, prop("ConvertResolutionResolutionY")?.toInt() ?: 300)
        return reply("00", "000", "convertId" to id)
    }

    private fun page(c: Conversion, points: Pair<Float, Float>): ByteArray {
        val image = BufferedImage((points.first * c.dpiX / 72).toInt(), (points.second * c.dpiY / 72).toInt(), BufferedImage.TYPE_INT_RGB)
        image.createGraphics().apply {
            color = Color.WHITE
            fillRect(0, 0, image.width, image.height)
            color = Color.GRAY
            drawRect(0, 0, image.width - 1, image.height - 1)
            dispose()
        }
        return ByteArrayOutputStream().also { ImageIO.write(image, if (c.png) "png" else "jpg", it) }.toByteArray()
    }

    /** multipart/form-data fields by name; bytes kept as sent. */
    private fun parts(ex: HttpExchange): Map<String, Part> {
        val boundary = ex.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "")?.trim('"')
        val body = ex.requestBody.readBytes()
        if (boundary.isNullOrEmpty()) return emptyMap()
        return String(body, Charsets.ISO_8859_1).split("--$boundary").mapNotNull { segment ->
            val head = segment.substringBefore("\r\n\r\n", "")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            name to Part(fileName, segment.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }
}

fun main(args: Array<String>) {
    val server = Office2ImageServer.start(args.firstOrNull()?.toInt() ?: 0)
    println("Office2Image stand-in: ${server.baseUrl}")
}
