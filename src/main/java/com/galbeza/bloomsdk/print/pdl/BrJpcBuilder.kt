/*
 * Builds a BRJPC print job as byte chunks: a PJL job header that ends by entering the BRJPC
 * language, optional per-copy separators, then for each page a binary header, the page JPEG split
 * into length-prefixed records and an end record, and finally a PJL job footer. Each part is
 * available as a byte array from a create* method, or is written through a write* callback into a
 * new temp file in cacheDir. A page image is first cropped by formatImage, then optionally
 * rotated, then passed to encode. imageWidth, imageHeight and the h* template arrays are shared
 * mutable state: the image steps and createPageHeader overwrite the sizes, and the update* methods
 * patch the arrays in place and return them.
 */
package com.galbeza.bloomsdk.print.pdl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix

import com.galbeza.bloomsdk.print.DestinationDevice
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.toPrintException
import com.galbeza.bloomsdk.print.caps.PrintColor
import com.galbeza.bloomsdk.print.caps.PrintColorMode
import com.galbeza.bloomsdk.print.caps.PrintCutOption
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintInputTray
import com.galbeza.bloomsdk.print.caps.PrintMargin
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintOutputBin
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.caps.PrintQuality
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.pipeline.common.BitmapUtil

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Open, so subclasses can override the header, PJL and record builders. The four constructor
 * values are read on every call, so one instance serves the settings of one job.
 */
open class BrJpcBuilder(
    val printParameter: PrintParameter,
    val device: DestinationDevice,
    val sourceType: PrintSourceType,
    val cacheDir: File
): PDLBuilder {

    /**
     * Chunk size used by encode. It also caps each record length so the length fits the two length
     * bytes of splitSize: 4096 = 0x1000 gives 0x00, 0x10.
     */
    private val maxBufferSize = 1024 * 4
    /**
     * Compression is off, and compressData and compressFile hand back their input unchanged.
     */
    override fun isSupportCompress() = false
    /**
     * No identifier is produced: identifierData is empty and identifierFile only creates an empty
     * temp file.
     */
    override val isSupportIdentifier = false

    /**
     * Blank pages and page footers are produced, through blankPageDataFile and pageFooterFile.
     */
    override val isSupportBlank: Boolean = true
    override val isSupportPageFooter: Boolean = true

    /**
     * These are defaults. formatImage, the rotate methods, createBlankPage and createPageHeader
     * replace them. createPageHeader sets them from the printable area just before it writes the
     * pixel-count record.
     */
    open var imageWidth = 2480
    open var imageHeight = 3508

    /**
     * A single escape byte. Converting it to a UTF-8 string gives one character, so pjlStart and
     * pjlEnd embed it directly.
     */
    private val esc = byteArrayOf(0x1b)
    protected val pjlStart = esc.toString(Charsets.UTF_8) + "%-12345X@PJL\n"
    protected val pjlJobStart = "@PJL JOB\n"
    private val pjlJobEnd = "@PJL EOJ\n"
    /**
     * The universal exit sequence. The job footer places it both before and after EOJ.
     */
    private val pjlEnd = esc.toString(Charsets.UTF_8) + "%-12345X"
    /**
     * A block of 4096 zero bytes. It sits after the PJL text in the job header and in each
     * separator, just before jobIn.
     */
    protected var jobSeparator: ByteArray = ByteArray(4096) { 0.toByte() }
    /**
     * The h* arrays below are templates. The update* methods overwrite only bytes after the first,
     * so each record's leading byte stays fixed. hVerticalPosition and hHorizontalPosition have no
     * updater and are sent as declared.
     */
    protected var jobIn = byteArrayOf(0x1b, 0x7c, 0x02, 0x00, 0xf0.toByte())
    protected var hRecordingResolution = byteArrayOf(0x52, 0xf0.toByte(), 0xf0.toByte())
    private var hImageResolution = byteArrayOf(0x71, 0x01, 0x01)
    private var hImagePixels = byteArrayOf(0x70, 0x00, 0x00, 0x00, 0x00)
    private var hColor = byteArrayOf(0x49, 0x31)
    private var hPrintDirection = byteArrayOf(0x44, 0xf0.toByte())
    private var hPaperThickness = byteArrayOf(0x4e, 0x04, 0xf0.toByte())
    protected var hPaperKind = byteArrayOf(0x4e, 0x05, 0xf0.toByte())
    protected var hTray = byteArrayOf(0x54, 0x03)
    protected var hPaperSize = byteArrayOf(0x73, 0x01)
    protected var hPaperMargin = byteArrayOf(0x53, 0x46, 0x00, 0x46, 0x00, 0x46, 0x00, 0x46, 0x00)
    private var hColorMatching = byteArrayOf(0x68, 0x00)
    private var hYokomePaper = byteArrayOf(0x79, 0x00)
    private var hDuplex = byteArrayOf(0x32, 0x52, 0x01)
    private var hDuplexOrientation = byteArrayOf(0x32, 0x54, 0x00)
    private var hVerticalPosition = byteArrayOf(0x59, 0x00, 0x00)
    private var hHorizontalPosition = byteArrayOf(0x58, 0x00, 0x00)

    protected var jobOut = byteArrayOf(0x1b, 0x40)
    /**
     * Written after each page's data by createPageFooter.
     */
    private var pageEnd = byteArrayOf(0x47, 0x00, 0x00, 0xff.toByte())
    /**
     * Record prefix for encode. Bytes 1 and 2 are rewritten for every chunk with the chunk length,
     * low byte first.
     */
    private var splitSize = byteArrayOf(0x47, 0x00, 0x01, 0x00)

    /**
     * For these sizes the job header leaves out the PJL PAPER line, but the page header still
     * gives each of them its own paper size code.
     */
    private val notCommonSize = arrayOf(PrintMediaSize.POSTCARD, PrintMediaSize.PHOTOL, PrintMediaSize.PHOTO2L, PrintMediaSize.LEDGER, PrintMediaSize.A3, PrintMediaSize.JIS_B4)
    private val jpegExtension = listOf("jpg", "jpeg")

    /**
     * Suffix for every temp file this builder creates, except the JPEG intermediates.
     */
    internal val pdlExtension = ".prn"

    /**
     * These names serve as temp file prefixes. createTempFile requires a prefix of at least three
     * characters, and every name here meets that.
     */
    override val jobHeaderName: String
        get () {
            return "jobHeader"
        }

    override val separatorName: String
        get () {
            return "separator"
        }

    override val identifierName: String
        get () {
            return "identifier"
        }

    override val pageName: String
        get () {
            return "page"
        }

    override val blankPageName: String
        get () {
            return "blankPage"
        }

    override val pageHeaderName: String
        get () {
            return "pageHeader"
        }

    override val pageDataName: String
        get () {
            return "pageData"
        }

    override val blankPageDataName: String
        get () {
            return "blankPageData"
        }

    override val pageFooterName: String
        get () {
            return "pageFooter"
        }

    override val jobFooterName: String
        get () {
            return "jobFooter"
        }

    /**
     * Each call creates a new, empty, uniquely named file in dir, so repeated calls for the same
     * part never overwrite one another.
     */
    internal fun createFilePath(prefix: String, suffix: String, dir: File): File {
        return createTempFile(prefix, suffix, dir)
    }

    /**
     * Writes the same bytes that jobHeaderData returns, in non-append mode, into a fresh file.
     */
    override fun jobHeaderFile(): File {
        val dst = createFilePath(jobHeaderName, pdlExtension, cacheDir)
        writeJobHeader(printParameter) { data ->
            FileUtil.write(dst, data, false)
        }

        return dst
    }

    override fun jobHeaderData(): ByteArray {
        return createJobHeader(printParameter)
    }

    override fun separatorFile(copy: Int): File {
        println("insert separator, copy="+copy)
        // The copy number is part of the prefix; for example, copy 2 gives a file name starting
        // with separator-2.
        val dst = createFilePath("$separatorName-$copy", pdlExtension, cacheDir)
        writeSeparator(copy) { data ->
            FileUtil.write(dst, data, false)
        }
        return dst
    }

    override fun separatorData(copy: Int): ByteArray {
        return createSeparator(copy)
    }

    /**
     * Only creates an empty file. Nothing is written because isSupportIdentifier is false.
     */
    override fun identifierFile(): File {
        return createFilePath(identifierName, pdlExtension, cacheDir)
    }

    /**
     * input is not read. The header depends only on printParameter, the device and pageNum.
     */
    override fun pageHeaderFile(input: File, pageNum: Int): File {
        val dst = createFilePath(pageHeaderName, pdlExtension, cacheDir)
        writePageHeader(printParameter, pageNum) { data ->
            FileUtil.write(dst, data, false)
        }
        return dst
    }

    override fun pageHeaderData(input: File, pageNumber: Int): ByteArray {
        return createPageHeader(printParameter, pageNumber)
    }

    override fun pageDataFile(input: File, pageNumber: Int): File {
        // Order matters here. formatImage crops and saves the page first, rotation then works on
        // that JPEG and updates imageWidth and imageHeight, and encode wraps the result. Landscape
        // sizes turn 90°, or 270° on odd pages with short-edge duplex; for example, pageNumber 3
        // with SHORT_EDGE on a landscape size turns 270°. Without app rotation support the image
        // is encoded unrotated.
        var formatImage = formatImage(input, pageNumber)
        if (isSupportAppRotation(device)) {
            if (device.capability.landscapeMediaSize.contains(printParameter.mediaSize)) {
                if ((printParameter.duplex == PrintDuplex.SHORT_EDGE) && (pageNumber % 2 == 1 )) {
                    formatImage = rotateImage(formatImage, 270F)
                } else {
                    formatImage = rotateImage(formatImage, 90F)
                }
            } else {
                // back sides of long-edge duplex are turned upside down
                if ((pageNumber %2 == 1) &&(printParameter.duplex == PrintDuplex.LONG_EDGE)) {
                    formatImage = rotateImage180(formatImage, pageNumber)
                }
            }
        }

        // Each page gets a new temp file, so earlier pages' data files are kept, while the
        // intermediate JPEGs are reused by name.
        val dst = createFilePath(pageDataName, pdlExtension, cacheDir)
        encode(formatImage, pageNumber, dst)
        return dst
    }

    override fun pageFooterFile(pageNumber: Int): File {
        // The file is opened in append mode, but it is new and empty, so it ends up holding only
        // the pageEnd record.
        val dst = createFilePath(pageFooterName, pdlExtension, cacheDir)
        writePageFooter { data ->
            FileUtil.write(dst, data, true)// APPEND MODE
        }

        return dst
    }

    override fun pageFooterData(pageNumber: Int): ByteArray {
        return createPageFooter()
    }

    override fun jobFooterFile(): File {
        // writeJobFooter always passes isAppend=true. On a fresh temp file this still yields only
        // the footer bytes.
        val dst = createFilePath(jobFooterName, pdlExtension, cacheDir)
        writeJobFooter { data, isAppend ->
            FileUtil.write(dst, data, isAppend)
        }

        return dst
    }

    override fun jobFooterData(): ByteArray {
        return createJobFooter()
    }

    override fun separatorRequired(parameter: PrintParameter): Boolean {
        // True only for more than one copy with output bin AUTO or MX_SORTER; for example, count 3
        // sent to STANDARD gives false. When true, the job header adds COPY=1 and each separator
        // carries its own COPY value.
        return (parameter.count > 1) && ((parameter.outputBin == PrintOutputBin.AUTO) || (parameter.outputBin == PrintOutputBin.MX_SORTER))
    }

    override fun blankPageDataFile(pageNumber: Int): File {
        // The blank page must match the size the page header announces. Its dimensions therefore
        // come from the same printable area, with the same landscape swap that createPageHeader
        // uses. It skips formatImage and rotation.
        val area = printParameter.margin.getPrintableArea(printParameter.mediaSize,
                                                           device.capability.engine,
                                                           printParameter.inputResolution)
        // landscape media is rendered rotated, so width and height are swapped
        val blankPage = if (isSupportAppRotation(device) && device.capability.landscapeMediaSize.contains(printParameter.mediaSize)) {
            createBlankPage(area.height(), area.width())
        } else {
            createBlankPage(area.width(), area.height())
        }

        val dst = createFilePath(blankPageDataName, pdlExtension, cacheDir)
        encode(blankPage, pageNumber, dst)
        return dst
    }

    protected open fun createJobHeader(printParameter: PrintParameter): ByteArray {
        // Each entry becomes one line of the form "@PJL <command> <key>=<value>", for example
        // "@PJL SET RENDERMODE=COLOR", and list order is output order. In PJL, ENTER LANGUAGE
        // hands the rest of the stream to the named language, so that line is added last, just
        // before the binary part: the zero block, jobIn and jobOut.
        var buffer = StringBuffer()
        var list = mutableListOf<Triple<String, String, String>>()
        buffer.append(pjlStart)
        buffer.append(pjlJobStart)
        list.add(pjlRenderMode(printParameter.color))
        list.add(pjlColorAdapt(printParameter.color))
        list.add(pjlMediaType(printParameter.mediaType))
        if (!notCommonSize.contains(printParameter.mediaSize)) {
            list.add(pjlPaper(printParameter.mediaSize))
        }
        list.add(pjlCopies(printParameter.count))
        list.add(pjlOrientation())
        list.add(pjlDuplex(printParameter.duplex))
        if (printParameter.duplex != PrintDuplex.SIMPLEX) {
            list.add(pjlBinding(printParameter.duplex))
        }

        list.add(pjlPrintQuality(printParameter.quality))
        list.add(pjlDataOutputDestination(printParameter.colorMode))

        // RESOLUTION and APTMODE are sent only for dpiX 300, 600 or 1200. For example, dpiX 2400
        // sends neither line, although the page header still encodes that resolution.
        if ((printParameter.outputResolution.dpiX == 300) || (printParameter.outputResolution.dpiX == 600) || (printParameter.outputResolution.dpiX == 1200)) {
            list.add(pjlResolution(printParameter.outputResolution))
            list.add(pjlAptMode(printParameter.outputResolution, printParameter.color))
        }

        list.add(pjlJobTime())
        list.add(pjlFuncType())
        list.add(pjlSourceTray(printParameter.inputTray))


        if (printParameter.useStdBin) {
            list.add(pjlUseStdBin())
        }
        if (printParameter.outputBin != PrintOutputBin.UNDEFINED) {
            list.add(pjlOutBin(printParameter.outputBin))
            // When separators are in use, the first section is marked COPY=1. Each separator built
            // by createSeparator then carries its own COPY value.
            if (separatorRequired(printParameter)) {
                list.add(pjlCopy(1))
            }
        }

        if (isSupportAppRotation(device)) {
            list.add(pjlBrImageRotation())
        }
        // CUTTYPE is sent only when the device lists any cuttable sizes and the chosen size's
        // cuttable counterpart is one of them.
        if ((device.capability.cuttableMediaSize.size > 0)) {
            if (device.capability.cuttableMediaSize.contains(printParameter.mediaSize.cuttableMediaSize)) {
                list.add(pjlCutType(printParameter.cutOption))
            }
        }
        list.add(pjlLanguage())

        for (item in list) {
            buffer.append("@PJL ${item.first} ${item.second}=${item.third}\n")
        }
        // toByteArray uses the platform charset. All the PJL text here is ASCII.
        return buffer.toString().toByteArray() + jobSeparator + jobIn + jobOut
    }

    /**
     * Builds the bytes and hands them to callback, returning the callback's result. The *File
     * methods use this to write into their temp file.
     */
    protected open fun writeJobHeader(printParameter: PrintParameter, callback: (ByteArray) -> Boolean) : Boolean {
        val byteArray = createJobHeader(printParameter)
        return callback(byteArray)
    }

    protected open fun createSeparator(copy: Int): ByteArray {
        // Layout: jobOut, the PJL start, COPY=<copy>, ENTER LANGUAGE=BRJPC, then the same zero
        // block, jobIn and jobOut as the job header. For example, copy 2 produces the line "@PJL
        // SET COPY=2".
        var buffer = StringBuffer()
        buffer.append(pjlStart)

        var pjl = pjlCopy(copy)
        buffer.append("@PJL ${pjl.first} ${pjl.second}=${pjl.third}\n")
        pjl = pjlLanguage()
        buffer.append("@PJL ${pjl.first} ${pjl.second}=${pjl.third}\n")

        return jobOut + buffer.toString().toByteArray() + jobSeparator + jobIn + jobOut
    }

    protected open fun writeSeparator(copy: Int, callback: (ByteArray) -> Boolean) : Boolean {
        val byteArray = createSeparator(copy)
        return callback(byteArray)
    }

    protected open fun createPageHeader(printParameter: PrintParameter, pageNumber: Int): ByteArray {
        val pageHeader: ByteArray
        // Sets imageWidth and imageHeight from the printable area, not from the page image. Under
        // app rotation they are swapped for landscape sizes so the pixel record matches the
        // rotated image. The records follow a fixed order that ends with the vertical and
        // horizontal position records. Duplex jobs insert the side record and the binding record
        // just before those two.
        val area = printParameter.margin.getPrintableArea(printParameter.mediaSize,
                device.capability.engine,
                printParameter.inputResolution)

        if (isSupportAppRotation(device) && device.capability.landscapeMediaSize.contains(printParameter.mediaSize)) {
            imageWidth = area.height()
            imageHeight = area.width()
        } else {
            imageWidth = area.width()
            imageHeight = area.height()
        }

        // Each plus call copies into a new array. The finished header therefore keeps its bytes
        // even though the h* arrays are patched again for the next page.
        pageHeader = byteArrayOf()
                .plus(jobIn)
                .plus(updateRecordingResolution(printParameter.outputResolution))
                .plus(updateImageResolution(printParameter.inputResolution))
                .plus(updateImagePixels(imageWidth, imageHeight))
                .plus(updateColor(printParameter.color))
                .plus(updatePrintDirection())
                .plus(updatePaperKind(printParameter.mediaType))
                .plus(updateTray(printParameter.inputTray))
                .plus(updatePaperSize(printParameter.mediaSize))
                .plus(updatePaperMargin(printParameter.margin))
                .plus(updateColorMatching(printParameter.colorMode))
                .plus(updateYokomePaper())

        if (printParameter.duplex != PrintDuplex.SIMPLEX) {
            return pageHeader
                    .plus(updateDuplex(pageNumber))
                    .plus(updateDuplexOrientation(printParameter.duplex))
                    .plus(hVerticalPosition).plus(hHorizontalPosition)
        } else {
            return pageHeader.plus(hVerticalPosition).plus(hHorizontalPosition)
        }
    }

    protected open fun writePageHeader(printParameter: PrintParameter, pageNumber: Int, callback: (ByteArray) -> Boolean) : Boolean {
        val byteArray = createPageHeader(printParameter, pageNumber)
        return callback(byteArray)
    }

    // Copies the input in chunks, each preceded by a size record holding the chunk length.
    protected open fun encode(input: File, pageNumber: Int, output: File): Boolean {
        // For a 5000-byte input the output is the record 0x47 0x00 0x10 0x00 followed by 4096
        // bytes, then 0x47 0x88 0x03 0x00 followed by 904 bytes (904 = 3·256 + 136). An empty
        // input yields an empty output file. Any failure while opening or copying returns false
        // instead of throwing.
        val buffer = ByteArray(maxBufferSize)
        val fos: FileOutputStream

        try {
            fos = FileOutputStream(output)
        } catch (e: Exception) {
            return false
        }

        return try {
            fos.use { fos ->
                FileInputStream(input).use { fis ->
                    var read: Int = 0
                    // The loop stops when read returns -1 at end of stream. A read never exceeds
                    // maxBufferSize, so the high length byte is at most 0x10.
                    while (fis.read(buffer, 0, maxBufferSize).also { read = it } > 0) {
                        splitSize[1] = (read % 256).toByte()
                        splitSize[2] = (read / 256).toByte()
                        fos.write(splitSize, 0, splitSize.size)
                        fos.write(buffer, 0, read)
                    }
                    fos.flush()
                }
            }

            true
        } catch (e: Exception) {
            false
        }
    }

    protected open fun createPageFooter(): ByteArray {
        // Returns a fresh copy, so callers cannot alter pageEnd.
        return byteArrayOf().plus(pageEnd)
    }

    protected open fun writePageFooter(callback: (ByteArray) -> Boolean) : Boolean {
        val byteArray = createPageFooter()
        return callback(byteArray)
    }

    protected open fun createJobFooter(): ByteArray {
        // Layout: jobOut, then the universal exit, "@PJL EOJ", and a second universal exit.
        var buffer = StringBuffer()
        buffer.append(pjlEnd)
        buffer.append(pjlJobEnd)
        buffer.append(pjlEnd)
        return jobOut + buffer.toString().toByteArray()
    }

    /**
     * Passes true as the append flag, and jobFooterFile forwards it to FileUtil.write.
     */
    protected open fun writeJobFooter(callback: (ByteArray, Boolean) -> Boolean) : Boolean {
        val byteArray = createJobFooter()
        return callback(byteArray, true)
    }

    /**
     * Decodes the file, rotates it 180° through a matrix with filtering, saves it as a quality-100
     * JPEG and records the new size. Both bitmaps are recycled in finally whether or not saving
     * succeeded. OutOfMemoryError becomes PrintExecutionException code 6, and other exceptions go
     * through toPrintException.
     */
    internal open fun rotateImage180(file: File, pageNumber: Int): File {
        var bmp: Bitmap? = null
        var newBitmap: Bitmap? = null
        return try {
            bmp = BitmapFactory.decodeFile(file.path)
            val matrix = Matrix()
            matrix.postRotate(180F)
            newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            imageWidth = newBitmap.width
            imageHeight = newBitmap.height

            val dst = File(cacheDir, file.nameWithoutExtension + "_rotated.jpg")
            BitmapUtil.saveBitmap(newBitmap, Bitmap.CompressFormat.JPEG, 100, dst)
            dst
        } catch (e: OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } catch (e: Exception) {
            throw e.toPrintException()
        } finally {
            bmp?.recycle()
            newBitmap?.recycle()
        }
    }


    /**
     * Same steps as rotateImage180, for any angle. A 90° or 270° turn swaps width and height; for
     * example, 2480x3508 becomes 3508x2480, which imageWidth and imageHeight then hold. Output
     * goes to <input name>_rotated.jpg, so print_image_format.jpg becomes
     * print_image_format_rotated.jpg, and that file is reused for every page.
     */
    private fun rotateImage(file: File, degree: Float): File {
        var bmp: Bitmap? = null
        var newBitmap: Bitmap? = null
        return try {
            bmp = BitmapFactory.decodeFile(file.path)
            val matrix = Matrix()
            matrix.postRotate(degree)
            newBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            imageWidth = newBitmap.width
            imageHeight = newBitmap.height

            val dst = File(cacheDir, file.nameWithoutExtension + "_rotated.jpg")
            BitmapUtil.saveBitmap(newBitmap, Bitmap.CompressFormat.JPEG, 100, dst)
            dst
        } catch (e: OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } catch (e: Exception) {
            throw e.toPrintException()
        } finally {
            bmp?.recycle()
            newBitmap?.recycle()
        }
    }

    /**
     * Reports whether this app rotates landscape pages itself. It drives image rotation, the
     * swapped sizes and the BRIMAGEROTATION PJL line.
     */
    private fun isSupportAppRotation(device: DestinationDevice): Boolean {
        return device.capability.iPrintDxNoRotateSupported
    }

    /**
     * With the NORMAL margin, the decoded image is cropped to the printable area at its left and
     * top offsets, and createBitmap throws if the area exceeds the image. With other margins the
     * full image is kept. Output always goes to cacheDir/print_image_format.jpg, which is
     * overwritten for each page. If decoding fails, the NORMAL branch fails on the !! check and
     * the other branch reaches the code-7 throw; both then pass through the Exception catch.
     */
    internal open fun formatImage(input: File, pageNumber: Int): File {
        var newBitmap: Bitmap? = null
        var bmp: Bitmap? = null
        return try {
            val area = printParameter.margin.getPrintableArea(printParameter.mediaSize,
                    device.capability.engine,
                    printParameter.inputResolution)

            bmp = BitmapFactory.decodeFile(input.path)
            // with normal margins the image is cropped to the printable area
            newBitmap = if (printParameter.margin == PrintMargin.NORMAL) {
                // The source is recycled and cleared right away. Only the crop stays in memory,
                // and finally does not recycle the source a second time.
                val temp = Bitmap.createBitmap(bmp!!, area.left, area.top, area.width(), area.height())
                bmp.recycle()
                bmp = null
                temp
            } else {
                bmp
            }

            newBitmap?.let {
                imageWidth = it.width
                imageHeight = it.height

                val dst = File(cacheDir, "print_image_format.jpg")
                BitmapUtil.saveBitmap(it, Bitmap.CompressFormat.JPEG, 100, dst)

                dst
            }?: throw PrintExecutionException(7, "cannot load bitmap")
        } catch (e: OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } catch (e: Exception) {
            throw e.toPrintException()
        } finally {
            bmp?.recycle()
            newBitmap?.recycle()
        }
    }

    /**
     * Creates a white ARGB_8888 bitmap of the given size and saves it as a JPEG in a new temp
     * file. A zero or negative size makes createBitmap throw IllegalArgumentException, which this
     * method does not catch.
     */
    internal open fun createBlankPage(width: Int, height: Int): File {
        var newBitmap: Bitmap? = null
        try {
            val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            newBitmap = bmp
            bmp.let {
                Canvas(it).drawColor(Color.WHITE)

                imageWidth = it.width
                imageHeight = it.height
                val dst= createFilePath("blank", ".jpg", cacheDir)

                BitmapUtil.saveBitmap(it, Bitmap.CompressFormat.JPEG, 100, dst)
                return dst
            }
        } catch (e: OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } finally {
            newBitmap?.recycle()
        }
    }

    internal open fun pjlFuncType() : Triple<String, String, String> {
        return Triple("SET", "FUNCTYPE", "IPRINT")
    }

    internal open fun pjlResolution(outResolution: PrintResolution) : Triple<String, String, String> {
        return Triple("SET", "RESOLUTION", outResolution.dpiX.toString())
    }

    internal open fun pjlAptMode(
            outResolution: PrintResolution,
            color: PrintColor): Triple<String, String, String> {
        // ON only for dpiX 1200 with color; for example, 1200 dpi in mono gives OFF.
        val mode = if ((outResolution.dpiX == 1200) && (color == PrintColor.COLOR)) {"ON"} else {"OFF"}
        return Triple("SET", "APTMODE", mode)
    }

    internal open fun pjlRenderMode(color: PrintColor) : Triple<String, String, String> {
        val param = when (color) {
            PrintColor.COLOR -> "COLOR"
            PrintColor.MONO -> "GRAYSCALE"
        }
        return Triple("SET", "RENDERMODE", param)
    }

    internal open fun pjlColorAdapt(color: PrintColor) : Triple<String, String, String> {
        val colorAdapt = when (color) {
            PrintColor.COLOR -> "ON"
            PrintColor.MONO -> "OFF"
        }
        return Triple("SET", "COLORADAPT", colorAdapt)
    }

    internal open fun pjlMediaType(type: PrintMediaType) : Triple<String, String, String> {
        // INKJET maps to THICK2. PLAIN and every other unlisted type fall back to REGULAR.
        val mediaType = when (type) {
            PrintMediaType.GLOSSY -> "GLOSSY"
            PrintMediaType.INKJET -> "THICK2"
            else -> "REGULAR"
        }
        return Triple("SET", "MEDIATYPE", mediaType)
    }

    internal open fun pjlSourceTray(source: PrintInputTray): Triple<String, String, String> {
        // MP and T1 to T5 have names, and any other value sends AUTO.
        val inputTray = when (source) {
            PrintInputTray.MP -> "MPTRAY"
            PrintInputTray.T1 -> "TRAY1"
            PrintInputTray.T2 -> "TRAY2"
            PrintInputTray.T3 -> "TRAY3"
            PrintInputTray.T4 -> "TRAY4"
            PrintInputTray.T5 -> "TRAY5"
            else -> "AUTO"
        }
        return Triple("SET", "SOURCETRAY", inputTray)
    }

    internal open fun pjlUseStdBin(): Triple<String, String, String> {
        return Triple("SET", "AVOIDMAILBOXFULL", "ON")
    }

    internal open fun pjlOutBin(outBin: PrintOutputBin): Triple<String, String, String> {
        // Any bin not listed, AUTO included, sends AUTO. createJobHeader never calls this for
        // UNDEFINED.
        val out = when (outBin) {
            PrintOutputBin.STANDARD -> "UPPER"
            PrintOutputBin.MB1 -> "OPTIONALOUTPUTBIN1"
            PrintOutputBin.MB2 -> "OPTIONALOUTPUTBIN2"
            PrintOutputBin.MB3 -> "OPTIONALOUTPUTBIN3"
            PrintOutputBin.MB4 -> "OPTIONALOUTPUTBIN4"
            PrintOutputBin.MB5 -> "OPTIONALOUTPUTBIN5"
            PrintOutputBin.MX_SORTER -> "ALLSORTER"
            PrintOutputBin.MX_STACKER -> "ALLSTACKER"
            else -> "AUTO"
        }
        return Triple("SET", "OUTBIN", out)
    }

    internal open fun pjlPaper(size: PrintMediaSize): Triple<String, String, String> {
        // Unlisted sizes fall back to A4. HAGAKI is sent as POSTCARD and HALF_LETTER as STATEMENT,
        // while the POSTCARD size itself is in notCommonSize and never reaches this method from
        // createJobHeader.
        val paperSize = when {
            (size == PrintMediaSize.LETTER) -> "LETTER"
            (size == PrintMediaSize.LEGAL) -> "LEGAL"
            (size == PrintMediaSize.EXECUTIVE) -> "EXECUTIVE"
            (size == PrintMediaSize.JIS_B5) -> "JISB5"
            (size == PrintMediaSize.C5) -> "C5"
            (size == PrintMediaSize.A5) -> "A5"
            (size == PrintMediaSize.DL) -> "DL"
            (size == PrintMediaSize.A6) -> "A6"
            (size == PrintMediaSize.HAGAKI) -> "POSTCARD"
            (size == PrintMediaSize.FOLIO) -> "FOLIO"
            (size == PrintMediaSize.HALF_LETTER) -> "STATEMENT"
            else -> "A4"
        }
        return Triple("SET", "PAPER", paperSize)
    }

    internal open fun pjlCopies(copy: Int) : Triple<String, String, String> {
        return Triple("SET", "COPIES", "1")
    }

    internal open fun pjlCopy(copy: Int) : Triple<String, String, String> {
        return Triple("SET", "COPY", copy.toString())
    }

    internal open fun pjlOrientation(): Triple<String, String, String> {
        val orientation = "PORTRAIT"
        return Triple("SET", "ORIENTATION", orientation)
    }

    internal open fun pjlDuplex(duplex: PrintDuplex) : Triple<String, String, String> {
        val dup = if (duplex == PrintDuplex.SIMPLEX) "OFF" else "ON"
        return Triple("SET", "DUPLEX", dup)
    }

    internal open fun pjlBinding(binding: PrintDuplex) : Triple<String, String, String> {
        val bind = when (binding) {
            PrintDuplex.SHORT_EDGE -> "SHORTEDGE"
            else -> "LONGEDGE"
        }
        return Triple("SET", "BINDING", bind)
    }

    internal open fun pjlPrintQuality(quality: PrintQuality) : Triple<String, String, String> {
        // Only ECO maps to DRAFT; every other quality sends NORMAL.
        val prName = if (quality == PrintQuality.ECO) "DRAFT" else "NORMAL"
        return Triple("SET", "PRINTQUALITY", prName)
    }

    internal open fun pjlDataOutputDestination(colorMode: PrintColorMode) : Triple<String, String, String> {
        // SLOW_DRY shares PRINT with NORMAL, and SLOW_DRY_COPY shares COPY with COPY. The slow-dry
        // difference is carried by the page header's color matching byte.
        val destination = when (colorMode) {
            PrintColorMode.NORMAL -> "PRINT"
            PrintColorMode.COPY -> "COPY"
            PrintColorMode.SLOW_DRY -> "PRINT"
            PrintColorMode.SLOW_DRY_COPY -> "COPY"
        }
        return Triple("SET", "DATAOUTPUTDESTINATION", destination)
    }

    internal open fun pjlBrImageRotation(): Triple<String, String, String> {
        val rotation = "ROTATED"
        return Triple("SET", "BRIMAGEROTATION", rotation)
    }

    internal open fun pjlCutType(cutOption: PrintCutOption): Triple<String, String, String> {
        val cutType = when (cutOption) {
            PrintCutOption.OFF -> "NONE"
            PrintCutOption.ON -> "ECO"
            PrintCutOption.AUTO -> "ECOAUTO"
        }
        return Triple("SET", "CUTTYPE", cutType)
    }

    /**
     * Local time as 14 ASCII digits, year through seconds, whatever the default locale.
     */
    internal open fun pjlJobTime(): Triple<String, String, String> {
        val date = getTime()
        val format = SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
        val time = format.format(date)
        return Triple("SET", "JOBTIME", time)
    }

    internal open fun getTime(): Date {
        // The Calendar's locale does not change the instant returned; this is the current moment.
        // The method is overridable, which lets the JOBTIME value be fixed.
        val calendar = Calendar.getInstance(Locale.getDefault())
        return calendar.getTime()
    }

    internal open fun pjlLanguage() : Triple<String, String, String> {
        return Triple("ENTER", "LANGUAGE", "BRJPC")
    }

    internal open fun updateRecordingResolution(resolution: PrintResolution): ByteArray {
        // Maps each axis separately, and an unlisted dpi gives 0xf0, the template's starting
        // value. For example, 600x1200 returns 52 02 03. The returned array is the shared field
        // itself.
        hRecordingResolution[1] = when (resolution.dpiX) {
            300 -> 0x01.toByte()
            600 -> 0x02.toByte()
            1200 -> 0x03.toByte()
            2400 -> 0x04.toByte()
            6000 -> 0x06.toByte()
            else -> 0xf0.toByte()
        }
        hRecordingResolution[2] = when (resolution.dpiY) {
            300 -> 0x01.toByte()
            600 -> 0x02.toByte()
            1200 -> 0x03.toByte()
            2400 -> 0x04.toByte()
            6000 -> 0x06.toByte()
            else -> 0xf0.toByte()
        }
        return hRecordingResolution
    }

    internal open fun updateImageResolution(resolution: PrintResolution): ByteArray {
        // Unlike the recording resolution record, only 300, 600 and 1200 are mapped here, and
        // anything else gives 0x00. For example, 2400 dpi gives 0x00 here but 0x04 in
        // updateRecordingResolution.
        hImageResolution[1] = when (resolution.dpiX) {
            300 -> 0x01.toByte()
            600 -> 0x02.toByte()
            1200 -> 0x03.toByte()
            else -> 0x00.toByte()
        }
        hImageResolution[2] = when (resolution.dpiY) {
            300 -> 0x01.toByte()
            600 -> 0x02.toByte()
            1200 -> 0x03.toByte()
            else -> 0x00.toByte()
        }
        return hImageResolution
    }

    internal open fun updateImagePixels(width: Int, height: Int): ByteArray {
        // Each size is written low byte first. For example, 2480x3508 gives B0 09 B4 0D, since
        // 2480 = 9·256 + 176 and 3508 = 13·256 + 180.
        hImagePixels[1] = (width % 256).toByte()
        hImagePixels[2] = (width / 256).toByte()
        hImagePixels[3] = (height % 256).toByte()
        hImagePixels[4] = (height / 256).toByte()
        return hImagePixels
    }

    internal open fun updateColor(color: PrintColor): ByteArray {
        // The second byte follows the color setting, and the shared array is returned.
        hColor[1] = when (color) {
            PrintColor.COLOR -> 0xf1.toByte()
            PrintColor.MONO -> 0xf0.toByte()
        }
        return hColor
    }

    internal open fun updatePrintDirection(): ByteArray {
        hPrintDirection[1] = 0xf0.toByte()
        return hPrintDirection
    }

    internal open fun updatePaperThickness(): ByteArray {
        // Sets the last byte to 0x00 and returns the shared array.
        hPaperThickness[2] = 0x00
        return hPaperThickness
    }

    internal open fun updatePaperKind(kind: PrintMediaType): ByteArray {
        // PLAIN and every unlisted type both give 0x00.
        hPaperKind[2] = when (kind) {
            PrintMediaType.PLAIN ->0x00
            PrintMediaType.INKJET -> 0x01
            PrintMediaType.GLOSSY -> 0x06
            else -> 0x00
        }.toByte()
        return hPaperKind
    }

    internal open fun updateTray(inputTray: PrintInputTray): ByteArray {
        // Only MP and T1 to T3 have their own codes. T4, T5 and every other tray share 0x03,
        // unlike pjlSourceTray, which names T4 and T5.
        hTray[1] = when (inputTray) {
            PrintInputTray.MP -> 0x06.toByte()
            PrintInputTray.T1 -> 0x01.toByte()
            PrintInputTray.T2 -> 0x02.toByte()
            PrintInputTray.T3 -> 0x07.toByte()
            else -> 0x03.toByte()
        }
        return hTray
    }

    internal open fun updatePaperSize(mediaSize: PrintMediaSize): ByteArray {
        // Unlisted sizes fall back to 0x01. pjlPaper also lists no size that is missing here, so
        // the same sizes fall to its A4 default.
        hPaperSize[1] = when {
            (mediaSize == PrintMediaSize.LETTER) -> 0x00
            (mediaSize == PrintMediaSize.LEGAL) -> 0x02
            (mediaSize == PrintMediaSize.EXECUTIVE) -> 0x03
            (mediaSize == PrintMediaSize.JIS_B5) -> 0x04
            (mediaSize == PrintMediaSize.C5) -> 0x06
            (mediaSize == PrintMediaSize.A5) -> 0x07
            (mediaSize == PrintMediaSize.DL) -> 0x0a
            (mediaSize == PrintMediaSize.A6) -> 0x0b
            (mediaSize == PrintMediaSize.FOLIO) -> 0x21
            (mediaSize == PrintMediaSize.POSTCARD) -> 0x14
            (mediaSize == PrintMediaSize.HAGAKI) -> 0x11
            (mediaSize == PrintMediaSize.PHOTOL) -> 0x18
            (mediaSize == PrintMediaSize.PHOTO2L) -> 0x19
            (mediaSize == PrintMediaSize.LEDGER) -> 0x1d
            (mediaSize == PrintMediaSize.A3) -> 0x1e
            (mediaSize == PrintMediaSize.JIS_B4) -> 0x1f
            (mediaSize == PrintMediaSize.HALF_LETTER) -> 0x34
            else -> 0x01
        }.toByte()
        return hPaperSize
    }

    internal open fun updatePaperMargin(margin: PrintMargin): ByteArray {
        // NORMAL writes 0x46 0x00 into each of the four byte pairs, and BORDERLESS writes 0xC4
        // 0xFF. formatImage crops the image only for NORMAL.
        when (margin) {
            PrintMargin.NORMAL -> {
                hPaperMargin[1] = 0x46
                hPaperMargin[2] = 0x00
                hPaperMargin[3] = 0x46
                hPaperMargin[4] = 0x00
                hPaperMargin[5] = 0x46
                hPaperMargin[6] = 0x00
                hPaperMargin[7] = 0x46
                hPaperMargin[8] = 0x00
            }
            PrintMargin.BORDERLESS -> {
                hPaperMargin[1] = 0xC4.toByte()
                hPaperMargin[2] = 0xFF.toByte()
                hPaperMargin[3] = 0xC4.toByte()
                hPaperMargin[4] = 0xFF.toByte()
                hPaperMargin[5] = 0xC4.toByte()
                hPaperMargin[6] = 0xFF.toByte()
                hPaperMargin[7] = 0xC4.toByte()
                hPaperMargin[8] = 0xFF.toByte()
            }
        }
        return hPaperMargin
    }

    internal open fun updateColorMatching(colorMode: PrintColorMode): ByteArray {
        // SLOW_DRY_COPY's 0x09 is the bitwise OR of SLOW_DRY's 0x01 and COPY's 0x08.
        hColorMatching[1] = when(colorMode) {
            PrintColorMode.NORMAL -> 0x00.toByte()
            PrintColorMode.SLOW_DRY -> 0x01.toByte()
            PrintColorMode.COPY -> 0x08.toByte()
            PrintColorMode.SLOW_DRY_COPY -> 0x09.toByte()
        }
        return hColorMatching
    }

    internal open fun updateYokomePaper(): ByteArray {
        hYokomePaper[1] = 0x00.toByte()
        return hYokomePaper
    }

    internal open fun updateDuplex(pageNumber: Int): ByteArray {
        // Even page numbers give 0x01 and odd ones give 0x02. This matches pageDataFile, which
        // treats odd page numbers as back sides when rotating.
        if (pageNumber % 2 == 0) {
            hDuplex[2] = 0x01.toByte()
        } else {
            hDuplex[2] = 0x02.toByte()
        }
        return hDuplex
    }

    internal open fun updateDuplexOrientation(orientation: PrintDuplex): ByteArray {
        // Only SHORT_EDGE gives 0x01, and every other duplex value gives 0x00. createPageHeader
        // calls this only for non-simplex jobs.
        hDuplexOrientation[2] = when (orientation) {
            PrintDuplex.SHORT_EDGE -> 0x01.toByte()
            else -> 0x00.toByte()
        }
        return hDuplexOrientation
    }


    override fun identifierData(): ByteArray {
        // Empty, because this builder does not support identifiers.
        return ByteArray(0)

    }

    override fun compressData(input: ByteArray, lastChunk: Boolean): ByteArray {
        // Returns its input as is, consistent with isSupportCompress being false; compressFile
        // does the same with files.
        return input
    }

    override fun compressFile(input: File, lastChunk: Boolean): File {
        return input
    }

}
