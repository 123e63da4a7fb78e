/*
 * Produces the bytes of a PWG Raster print job wrapped in PJL for one destination device: a PJL
 * job header that ends by switching to PWGRASTER, the RaS2 sync word, a 1796-byte header and
 * encoded raster lines for each page, copy separators and a closing footer. Each piece comes in
 * two forms built from the same create method: one returns a byte array, and the other writes a
 * new temp file under cacheDir. Page headers are assembled in the shared pHeader buffer.
 * createPageHeader reallocates that buffer and fills it through fixed byte ranges, and the getters
 * read it back. Page bitmaps are decoded, rotated in the app when the device capability flag is
 * set, and then encoded line by line.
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
import com.galbeza.bloomsdk.print.caps.PrintColor
import com.galbeza.bloomsdk.print.caps.PrintCutOption
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import com.galbeza.bloomsdk.print.caps.PrintInputTray
import com.galbeza.bloomsdk.print.caps.PrintMargin
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintOutputBin
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.caps.PrintQuality
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.caps.mHeight
import com.galbeza.bloomsdk.print.caps.mWidth
import com.galbeza.bloomsdk.print.caps.isCustomSize
import com.galbeza.bloomsdk.print.caps.rounded
import com.galbeza.bloomsdk.print.toPrintException

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.math.BigDecimal
import java.nio.ByteBuffer
import kotlin.io.createTempFile

/**
 * Keeps the parameters, device and cache directory for one job; every header, page and blank-page
 * output is derived from printParameter and device. The class and most of its builders are open or
 * internal open, so a subclass can replace single PJL lines or header fields without rewriting the
 * sequence.
 */
open class PWGRasterBuilder(val printParameter :PrintParameter, val device: DestinationDevice, val sourceType: PrintSourceType, val cacheDir: File)  :
    PDLBuilder {

    /**
     * Capability flags for the caller: no compression and no page footer, while blank pages and
     * the RaS2 identifier are produced; compressData, compressFile and the page footer methods
     * match these flags.
     */
    override fun isSupportCompress() = false
    override val isSupportPageFooter = false
    override val isSupportBlank = true
    override val isSupportIdentifier = true
    /**
     * Chunk size of 8192 bytes that encode uses when it copies the in-memory encoding into the
     * output file.
     */
    protected val MAX_BUFFER_SIZE = 8 * 1024
    /**
     * ESC prefix of the PJL Universal Exit Language sequence used by pjlStart and pjlEnd.
     */
    private val esc = byteArrayOf(0x1b)
    private val pjlStart =   String(esc) + "%-12345X@PJL\r\n"
    private val pjlJobStart =  "@PJL JOB\r\n"
    private val pjlJobEnd =  "@PJL EOJ\r\n"
    /**
     * Bare Universal Exit Language; createJobFooter puts it both before and after the EOJ line.
     */
    private val pjlEnd =  String(esc) + "%-12345X"
    /**
     * One page header of 1796 bytes, covering offsets 0 to 1795 of the ranges below.
     * createPageHeader swaps in a fresh zeroed array and returns that same array, so the getters
     * always read the header built most recently, and two header builds running on one instance
     * would write into the same buffer.
     */
    private var pHeader :ByteArray = ByteBuffer.allocate(1796).array()
    /**
     * Each range is an inclusive pair of first and last byte offsets in pHeader, and the ranges
     * follow one another from 0 to 1795 with no gaps. Four-byte ranges hold one big-endian int.
     * The longer fields and reserved ranges get the int in their first four bytes and zeros over
     * the rest, through setPageHeaderInteger.
     */
    private val rangePwgRaster = Pair(0, 63)
    private val rangeMediaColor = Pair(64, 127)
    private val rangeMediaType = Pair(128, 191)
    private val rangePrintContentOptimize = Pair(192, 255)
    private val rangeReserved1 = Pair(256, 259)
    private val rangeReserved2 = Pair(260, 263)
    private val rangeReserved3 = Pair(264, 267)
    private val rangeCutMedia = Pair(268, 271)
    private val rangeDuplex = Pair(272, 275)
    private val rangeHWResolutionX = Pair(276, 279)
    private val rangeHWResolutionY = Pair(280, 283)
    private val rangeReserved4 = Pair(284, 299)
    private val rangeInsertSheet = Pair(300, 303)
    private val rangeJog = Pair(304, 307)
    private val rangeEdgeEnum = Pair(308, 311)
    private val rangeReserved5 = Pair(312, 319)
    private val rangeReserved6 = Pair(320, 323)
    private val rangeMediaPosition = Pair(324, 327)
    private val rangeMediaWeight = Pair(328, 331)
    private val rangeReserved7 = Pair(332, 335)
    private val rangeReserved8 = Pair(336, 339)
    private val rangeNumCopies = Pair(340, 343)
    private val rangeOrientation = Pair(344, 347)
    private val rangeReserved9 = Pair(348, 351)
    private val rangePageSizeWidth = Pair(352, 355)
    private val rangePageSizeHeight = Pair(356, 359)
    private val rangeReserved10 = Pair(360, 363)
    private val rangeReserved11 = Pair(364, 367)
    private val rangeTumble = Pair(368, 371)
    private val rangeCupsWidth = Pair(372, 375)
    private val rangeCupsHeight = Pair(376, 379)
    private val rangeReserved12 = Pair(380, 383)
    private val rangeCupsBitsPerColor = Pair(384, 387)
    private val rangeCupsBitsPerPixel = Pair(388, 391)
    private val rangeCupsBytesPerLine = Pair(392, 395)
    private val rangeCupsColorOrder = Pair(396, 399)
    private val rangeCupsColorSpace = Pair(400, 403)
    private val rangeReserved13 = Pair(404, 407)
    private val rangeReserved14 = Pair(408, 411)
    private val rangeReserved15 = Pair(412, 415)
    private val rangeReserved16 = Pair(416, 419)
    private val rangeCupsNumColors = Pair(420, 423)
    private val rangeReserved17 = Pair(424, 427)
    private val rangeReserved18 = Pair(428, 435)
    private val rangeReserved19 = Pair(436, 451)
    private val rangeTotalPageCount = Pair(452, 455)
    private val rangeCrossFeedTransform = Pair(456, 459)
    private val rangeFeedTransform = Pair(460, 463)
    private val rangeImageBoxLeft = Pair(464, 467)
    private val rangeImageBoxTop = Pair(468, 471)
    private val rangeImageBoxRight = Pair(472, 475)
    private val rangeImageBoxBottom = Pair(476, 479)
    private val rangeSgrayPrimary = Pair(480, 483)
    private val rangePrintQuality = Pair(484, 487)
    private val rangeReserved20 = Pair(488, 507)
    private val rangeVendorIdentifier = Pair(508, 511)
    private val rangeVendorLength = Pair(512, 515)
    /**
     * Largest field, 1088 bytes from 516 to 1603; setVendorData writes a big-endian int to its
     * first four bytes and zeros everywhere else in the range.
     */
    private val rangeVendorData = Pair(516, 1603)
    private val rangeReserved21 = Pair(1604, 1667)
    private val rangeCupsRenderingIntent = Pair(1668, 1731)
    private val rangeCupsPageSizeName = Pair(1732, 1795)

    /**
     * Used as temp-file name prefixes; createTempFile adds a unique part, so repeated calls create
     * new files instead of overwriting earlier ones.
     */
    override val jobHeaderName = "jobHeader"
    override val separatorName = "separator"
    override val identifierName = "identifier"
    override val pageName = "page"
    override val blankPageName = "blankPage"
    override val pageHeaderName = "pageHeader"
    override val pageDataName = "pageData"
    override val blankPageDataName = "blankPageData"
    override val pageFooterName = "pageFooter"
    override val jobFooterName = "jobFooter"
    /**
     * Suffix of every file this builder creates.
     */
    protected val pdlExtension = ".prn"

    /**
     * Creates a new empty file with a unique name in dir and throws IOException if it cannot. The
     * prefix must be at least three characters long, which every name used here is.
     */
    protected  fun createFilePath(prefix: String, suffix: String, dir: File): File = createTempFile(prefix, suffix, dir)


    /**
     * Writes the PJL job header into a new file. The Boolean that the write callback reports goes
     * back through writeJobHeader, and the file is returned after the callback has run.
     */
    override fun jobHeaderFile(): File =
        createFilePath(jobHeaderName, pdlExtension, cacheDir)
            .also { file -> writeJobHeader(printParameter){data -> FileUtil.write(file, data, false)} }

    override fun jobHeaderData(): ByteArray = createJobHeader(printParameter)

    /**
     * Writes the separator block for the given copy number into its own file, whose prefix carries
     * that number, for example separator-2.
     */
    override fun separatorFile(copy :Int): File {
        println("insert separator, copy=$copy")
        return createFilePath("$separatorName-$copy", pdlExtension, cacheDir)
            .also { file -> writeSeparator(copy){data -> FileUtil.write(file,data,false)} }
    }

    override fun separatorData(copy :Int): ByteArray = createSeparator(copy)

    /**
     * Writes only the four ASCII bytes RaS2 into a new file.
     */
    override fun identifierFile(): File =
        createFilePath(identifierName, pdlExtension, cacheDir).also { file -> writeIdentifier { data -> FileUtil.write(file, data, false) } }

    override fun identifierData(): ByteArray = createIdentifier()

    /**
     * createPageHeader depends only on printParameter and device, so every page of one job gets
     * identical header bytes whatever input and pageIndex are.
     */
    override fun pageHeaderFile(input: File, pageIndex: Int): File {
        return createFilePath(pageHeaderName, pdlExtension, cacheDir)
            .also { file -> writePageHeader(input, printParameter) { data -> FileUtil.write(file, data, false) } }
    }

    override fun pageHeaderData(input: File, pageIndex: Int): ByteArray = createPageHeader(input, printParameter)

    /**
     * Decodes the page image, rotates it when the app handles rotation, and encodes it as raster
     * lines into a new file. An OutOfMemoryError becomes PrintExecutionException with code 6, and
     * any other exception goes through toPrintException. The bitmap held last is recycled in
     * finally whatever the outcome.
     */
    override fun pageDataFile(input: File, pageIndex: Int): File {
        var bmp:Bitmap? = null
        return try {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded.
            bmp = BitmapFactory.decodeFile(input.path)
            // App-side rotation happens only when the device capability flag is set; the job
            // header then also sends BRIMAGEROTATION=ROTATED. In each rotating branch, bmp is
            // reassigned to the rotated copy, and the helper recycles the decoded source.
            bmp = if (isSupportAppRotation(device)) {
                // Landscape media: every page gets a quarter turn, and createPageHeader swaps
                // width and height under the same condition. Back sides of short-edge duplex,
                // which have an odd pageIndex, turn 270 instead of 90 degrees. For example,
                // pageIndex 0 gets 90 and pageIndex 1 gets 270, while with LONG_EDGE both get 90.
                if (device.capability.landscapeMediaSize.contains(printParameter.mediaSize)) {
                    if (pageIndex %2 ==1 && printParameter.duplex == PrintDuplex.SHORT_EDGE) {
                        rotateBitmap(bmp!!, 270.0f)
                    } else { // 偶数ページ、長辺とじ全ページ
                        rotateBitmap(bmp!!, 90.0f)
                    }
                } else {
                    // Portrait media: only the back sides of long-edge duplex are turned upside
                    // down. pageIndex 1 with LONG_EDGE gets 180 degrees, while front sides,
                    // simplex pages and short-edge pages stay as decoded.
                    if (pageIndex % 2 == 1 && printParameter.duplex == PrintDuplex.LONG_EDGE) {
                        rotateBitmap180(bmp!!)
                    } else {
                        bmp
                    }
                }
            //プリンタ側での回転に任せる
            } else {
                bmp
            }

            // An image that decoded to nothing is reported as PrintExecutionException with code 7.
            if (bmp == null) {
                throw PrintExecutionException(7, "cannot load bitmap")
            }

            // Hands the bitmap together with the color mode to encode, which writes the raster
            // lines into a fresh pageData file.
            val bs = BitmapStruct(bmp, printParameter.color)
            createFilePath(pageDataName, pdlExtension, cacheDir)
                .also { file -> encode(bs, compress = false, output = file) }
        } catch (e: OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } catch (e: Exception) {
            throw e.toPrintException()
        } finally {
            // Recycles whichever bitmap bmp holds last: the decoded one when no rotation happened,
            // otherwise the rotated copy.
            bmp?.recycle()
        }
    }

    /**
     * No page footer exists, but an empty file is still created and returned for each page.
     */
    override fun pageFooterFile(pageIndex: Int): File =
        createFilePath(pageFooterName, pdlExtension, cacheDir)
            .also { file -> FileUtil.write(file, ByteArray(0), false) } // no page footer

    override fun jobFooterFile(): File =
        createFilePath(jobFooterName, pdlExtension, cacheDir)
            .also { file -> writeJobFooter { data -> FileUtil.write(file, data, false) } }

    override fun jobFooterData(): ByteArray = createJobFooter()

    /**
     * Empty footer bytes and identity compression, matching isSupportPageFooter and
     * isSupportCompress being false.
     */
    override fun pageFooterData(pageIndex: Int): ByteArray = ByteArray(0) // no page footer
    override fun compressData(input: ByteArray, lastChunk: Boolean): ByteArray = input  // not supported
    override fun compressFile(input: File, lastChunk: Boolean): File = input // not supported


    /**
     * Separators are needed only for more than one copy sent to the AUTO or MX_SORTER bin. For
     * example, count 3 with AUTO gives true, while count 3 with STANDARD or count 1 with AUTO
     * gives false. When it is true, both job headers also send COPY=1.
     */
    override fun separatorRequired(parameter :PrintParameter): Boolean =
        parameter.count > 1 && (parameter.outputBin == PrintOutputBin.AUTO || parameter.outputBin == PrintOutputBin.MX_SORTER)

    /**
     * Builds an all-white page at the media's pixel size for the input resolution and encodes it
     * like a normal page, with the same error mapping and recycling as pageDataFile.
     */
    override fun blankPageDataFile(pageIndex: Int): File {
        var  bmp : Bitmap? = null
        try {
            val px = printParameter.mediaSize.getSizeInPixel(printParameter.inputResolution.dpiX, printParameter.inputResolution.dpiY)
            // Swaps width and height under the same condition as createPageHeader, so the blank
            // raster matches the CupsWidth and CupsHeight in the header. For example, if
            // getSizeInPixel gives (2480, 3508), a landscape size with app rotation yields a 3508
            // by 2480 bitmap.
            if (isSupportAppRotation(device) && device.capability.landscapeMediaSize.contains(printParameter.mediaSize)) {
                bmp = createBlankBitmap(px.second, px.first)
            } else {
                bmp = createBlankBitmap(px.first, px.second)
            }
            val bs = BitmapStruct(bmp, printParameter.color)
            return createFilePath(blankPageDataName, pdlExtension, cacheDir).also { file-> encode(bs, compress = false, output = file)}
        } catch (e :OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } catch (e: Exception) {
            throw e.toPrintException()
        } finally {
            bmp?.recycle()
        }
    }

    protected open fun createJobHeader( printParameter: PrintParameter): ByteArray =
        if (PWGRasterModels.judgeFidelity(device.modelName)) createJobHeaderFidelityTrue(printParameter)
        else createJobHeaderFidelityFalse(printParameter)

    /**
     * Non-fidelity variant: it uses the smaller paper and media-type tables, sends no COPIES line,
     * and sends AVOIDMAILBOXFULL=ON only when useStdBin is set, even when no output bin is
     * defined.
     */
    private fun createJobHeaderFidelityFalse(parameter: PrintParameter): ByteArray {
        val buf = StringBuffer()
        val list = ArrayList<Triple<String, String, String>>()

        buf.append(pjlStart).append(pjlJobStart)

        list.add(pjlFidelity(false))
        list.add(pjlFuncType())

        // A custom size is sent as CUSTOMPAPERSIZEX and CUSTOMPAPERSIZEY lines in place of a PAPER
        // line.
        if (parameter.mediaSize.isCustomSize) {
            list.add(pjlCustomPaperSizeX(parameter.mediaSize.mWidth))
            list.add(pjlCustomPaperSizeY(parameter.mediaSize.mHeight))
        // Exclude custom size
        } else {
            list.add(pjlPaper(parameter.mediaSize, false))
        }

        list.add(pjlRenderMode(parameter.color))
        list.add(pjlColorAdapt(parameter.color))
        list.add(pjlMediaType(parameter.mediaType, false))
        list.add(pjlPrintQuality(parameter.quality))
        list.add(pjlDuplex(parameter.duplex))
        // BINDING is added only for two-sided jobs, so from here pjlBinding never receives
        // SIMPLEX.
        if (parameter.duplex != PrintDuplex.SIMPLEX) list.add(pjlBinding(parameter.duplex))
        list.add(pjlBorderless(parameter.margin))
        // All four margins get the same value, chosen by engine type and margin mode.
        list.add(pjlJtMargin("JTTOPMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlJtMargin("JTLEFTMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlJtMargin("JTRIGHTMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlJtMargin("JTBOTMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlSourceTray(parameter.inputTray))
        if (parameter.useStdBin) {
            list.add(pjlUseStdBin(true))
        }

        // OUTBIN is sent only for a defined bin. COPY=1 follows only when separatorRequired is
        // true, which needs AUTO or MX_SORTER.
        if (parameter.outputBin != PrintOutputBin.UNDEFINED) {
            list.add(pjlOutBin(parameter.outputBin))
            if (separatorRequired(parameter)) {
                list.add(pjlCopy(1))
            }
        }
        // Tells the device that pages arrive already rotated, matching the rotation done in
        // pageDataFile under the same flag.
        if (isSupportAppRotation(device)) {
            list.add(pjlBrImageRotation())
        }

        // CUTTYPE is added only when the device lists the media's cuttable size; an empty list
        // skips it.
        if (device.capability.cuttableMediaSize.isNotEmpty() && device.capability.cuttableMediaSize.contains(parameter.mediaSize.cuttableMediaSize)) {
            list.add(pjlCutType(parameter.cutOption))
        }
        // Stays last, so the switch to PWG Raster ends the PJL part of the header.
        list.add(pjlLanguage())

        // Each Triple becomes one line; for example, (SET, DUPLEX, ON) becomes @PJL SET DUPLEX=ON
        // followed by CR LF.
        for(v in list) buf.append("@PJL ${v.first} ${v.second}=${v.third}\r\n")
        // Kotlin's toByteArray encodes as UTF-8; all keys and values built here are ASCII, so each
        // character is one byte.
        return buf.toString().toByteArray()
    }

    /**
     * Fidelity variant: it uses the full paper and media-type tables, adds COPIES=1, and sends
     * AVOIDMAILBOXFULL as ON or OFF whenever an output bin is defined.
     */
    private fun createJobHeaderFidelityTrue(parameter: PrintParameter): ByteArray {
        val buf = StringBuffer()
        val list = ArrayList<Triple<String, String, String>>()

        buf.append(pjlStart).append(pjlJobStart)

        list.add(pjlFidelity(true))
        list.add(pjlFuncType())

        if (parameter.mediaSize.isCustomSize) {
            list.add(pjlCustomPaperSizeX(parameter.mediaSize.mWidth))
            list.add(pjlCustomPaperSizeY(parameter.mediaSize.mHeight))
        // Exclude custom size
        } else {
            list.add(pjlPaper(parameter.mediaSize, true))
        }

        list.add(pjlRenderMode(parameter.color))
        list.add(pjlColorAdapt(parameter.color))
        list.add(pjlMediaType(parameter.mediaType, true))
        list.add(pjlPrintQuality(parameter.quality))
        list.add(pjlDuplex(parameter.duplex))
        if (parameter.duplex != PrintDuplex.SIMPLEX) list.add(pjlBinding(parameter.duplex))
        list.add(pjlBorderless(parameter.margin))
        // COPIES is always 1 here, while the page header's NumCopies field carries
        // printParameter.count.
        list.add(pjlCopies(1))
        list.add(pjlJtMargin("JTTOPMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlJtMargin("JTLEFTMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlJtMargin("JTRIGHTMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlJtMargin("JTBOTMARGIN", device.capability.engine, parameter.margin))
        list.add(pjlSourceTray(parameter.inputTray))
        if (parameter.outputBin != PrintOutputBin.UNDEFINED) {
            list.add(pjlOutBin(parameter.outputBin))
            list.add(pjlUseStdBin(parameter.useStdBin))
            if (separatorRequired(parameter)) {
                list.add(pjlCopy(1))
            }
        }
        if (isSupportAppRotation(device)) {
            list.add(pjlBrImageRotation())
        }

        if (device.capability.cuttableMediaSize.isNotEmpty() && device.capability.cuttableMediaSize.contains(parameter.mediaSize.cuttableMediaSize)) {
            list.add(pjlCutType(parameter.cutOption))
        }
        list.add(pjlLanguage())

        for(v in list) buf.append("@PJL ${v.first} ${v.second}=${v.third}\r\n")
        return buf.toString().toByteArray()
    }
    /**
     * Passes the header bytes to callback and returns what the callback reports.
     */
    protected open fun writeJobHeader(printParameter: PrintParameter, callback:(ByteArray)->Boolean) = callback(createJobHeader(printParameter))

    protected open fun createSeparator(copy :Int): ByteArray {
        val buf = StringBuffer().append(pjlStart)
        val(a, b, c) = pjlCopy(copy)
        buf.append("@PJL $a $b=$c\n")
        val(x, y, z) = pjlLanguage()
        buf.append("@PJL $x $y=$z\n")
        return buf.toString().toByteArray()
    }
    protected open fun writeSeparator(copy :Int, callback: (ByteArray) -> Boolean) = callback(createSeparator(copy))

    /**
     * The four ASCII bytes RaS2, which begin a PWG Raster stream.
     */
    protected open fun createIdentifier():ByteArray = "RaS2".toByteArray()
    protected open fun writeIdentifier(callback: (ByteArray) -> Boolean) = callback(createIdentifier())

    /**
     * Fills a fresh 1796-byte header field by field in offset order and returns it. The pixel size
     * comes from getSizeInPixel at the input resolution, and the color mode decides the channel
     * count.
     */
    protected open fun createPageHeader(input: File, printParameter: PrintParameter): ByteArray {
        val pxSize = printParameter.mediaSize.getSizeInPixel(printParameter.inputResolution.dpiX, printParameter.inputResolution.dpiY)
        var pixelX = pxSize.first
        var pixelY = pxSize.second
        // Landscape media with app rotation: width and height swap, matching the quarter turn in
        // pageDataFile and the bitmap built in blankPageDataFile.
        if (isSupportAppRotation(device) && device.capability.landscapeMediaSize.contains(printParameter.mediaSize)) {
            val temp = pixelX
            pixelX = pixelY
            pixelY = temp
        }
        //fill Header
        val colorSpace = if (printParameter.color == PrintColor.COLOR) PwgColorSpace.SRGB else PwgColorSpace.SGRAY
        // A fresh zeroed buffer for each page, so a field that a subclass leaves unset is zero
        // instead of keeping a value from the previous page.
        pHeader = ByteBuffer.allocate(1796).array()
        setPwgRaster()
        setMediaColor(0)
        setMediaType(0)
        setPrintContentOptimize(0)
        setReserved(rangeReserved1)
        setReserved(rangeReserved2)
        setReserved(rangeReserved3)
        setCutMedia(0)
        setDuplex(printParameter.duplex)
        setHWResolutionX(printParameter.inputResolution.dpiX)
        setHWResolutionY(printParameter.inputResolution.dpiY)
        setReserved(rangeReserved4)
        setInsertSheet(0)
        setJog(0)
        setEdgeEnum(printParameter.duplex)
        setReserved(rangeReserved5)
        setReserved(rangeReserved6)
        setMediaPosition(PwgMediaPosition.AUTO.id)
        setMediaWeight(0)
        setReserved(rangeReserved7)
        setReserved(rangeReserved8)
        // Stored as count minus one; for example, count 2 stores 1, and getNumCopies adds the one
        // back.
        setNumCopies(printParameter.count)
        setOrientation(PwgOrientation.PORTRAIT.id)
        setReserved(rangeReserved9)
        // Page size and image box fields stay zero; only CupsWidth and CupsHeight carry the page
        // dimensions.
        setPageSizeWidth(0)
        setPageSizeHeight(0)
        setReserved(rangeReserved10)
        setReserved(rangeReserved11)
        setTumble(printParameter.duplex)
        setCupsWidth(pixelX)
        setCupsHeight(pixelY)
        setReserved(rangeReserved12)
        // Eight bits per channel, so bits per pixel and bytes per line scale with the channel
        // count of the chosen color space. For example, width 2480 in a three-channel space gives
        // 24 bits per pixel and 7440 bytes per line.
        setCupsBitsPerColor(8)
        setCupsBitsPerPixel(8*colorSpace.num)
        setCupsBytesPerLine(pixelX*colorSpace.num)
        setCupsColorOrder(PwgCupsColorOrder.CHUNKY.id)
        // The color space code comes from PwgCupsColorSpace, while the channel count above comes
        // from PwgColorSpace; both follow printParameter.color.
        setCupsColorSpace(printParameter.color)
        setReserved(rangeReserved13)
        setReserved(rangeReserved14)
        setReserved(rangeReserved15)
        setReserved(rangeReserved16)
        setCupsNumColors(colorSpace.num)
        setReserved(rangeReserved17)
        setReserved(rangeReserved18)
        setReserved(rangeReserved19)
        setTotalPageCount(0)
        setCrossFeedTransform(0)
        setFeedTransform(0)
        setImageBoxLeft(0)
        setImageBoxTop(0)
        setImageBoxRight(0)
        setImageBoxBottom(0)
        setSgrayPrimary(0)
        setPrintQuality(printParameter.quality)
        setReserved(rangeReserved20)
        // Vendor identifier, length and data are all zero, so no vendor data is carried.
        setVendorIdentifier(0)
        setVendorLength(0)
        setVendorData(0)
        setReserved(rangeReserved21)
        setCupsRenderingIntent(0)
        setCupsPageSizeName(0)
        return pHeader
    }

    protected open fun writePageHeader(input:File, printParameter: PrintParameter, callback: (ByteArray) -> Boolean) = callback(createPageHeader(input, printParameter))

    /**
     * Encodes every line of the bitmap into memory first, then copies the bytes to output in
     * MAX_BUFFER_SIZE chunks, replacing any earlier file content. The whole encoded page sits in
     * memory at once. The compress argument does not change the output, and the method returns
     * true when nothing throws.
     */
    protected open fun encode(bmpStruct: BitmapStruct, compress: Boolean, output: File): Boolean {
        val baos = ByteArrayOutputStream()
        PWGRasterEncoder.encodeLines(bmpStruct, baos)
        val byte = ByteArray(MAX_BUFFER_SIZE)
        FileOutputStream(output, false).use { fos ->
            ByteArrayInputStream(baos.toByteArray()).use { bis ->
                var len = bis.read(byte, 0, MAX_BUFFER_SIZE)
                // read returns -1 at the end of the array, which ends the loop; an empty encoding
                // leaves an empty file.
                while (len > 0) {
                    fos.write(byte, 0, len)
                    len = bis.read(byte, 0, MAX_BUFFER_SIZE)
                }
            }
            fos.flush()
        }
        return true
    }

    protected open fun createJobFooter(): ByteArray = StringBuffer().append(pjlEnd).append(pjlJobEnd).append(pjlEnd).toString().toByteArray()
    protected open fun writeJobFooter(callback: (ByteArray) -> Boolean) = callback(createJobFooter())

    /**
     * Returns a rotated, filtered copy and recycles the source in every case, including failure,
     * so the caller must keep only the returned bitmap.
     */
    private fun rotateBitmap180(bitmap: Bitmap): Bitmap {
        try {
            val matrix = Matrix()
            matrix.postRotate(180F)
            return Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
        } finally {
            bitmap.recycle()
        }

    }

    /**
     * Same ownership contract as rotateBitmap180 for any angle: the source is recycled even on
     * failure, and an OutOfMemoryError is rethrown as PrintExecutionException with code 6. For 90
     * and 270 degrees, the result's width and height are those of the source swapped.
     */
    private fun rotateBitmap(bitmap: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return try {
            Bitmap.createBitmap(bitmap, 0,0, bitmap.getWidth(), bitmap.getHeight(), matrix, true)
        } catch (e: OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } catch (e: IOException) {
            throw e.toPrintException()
        } finally {
            bitmap.recycle()
        }
    }

    /**
     * True when the device capability iPrintDxNoRotateSupported is set. This one flag decides
     * bitmap rotation, the width and height swap, and the BRIMAGEROTATION line.
     */
    private fun isSupportAppRotation(device :DestinationDevice) : Boolean =
        device.capability.iPrintDxNoRotateSupported

    /**
     * Creates an ARGB_8888 bitmap filled with white; the caller owns it and must recycle it.
     */
    internal open fun createBlankBitmap(width:Int, height:Int) : Bitmap {
        val blankBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(blankBitmap)
        canvas.drawColor(Color.WHITE)
        return  blankBitmap
    }

    internal open fun pjlFidelity(fidelity: Boolean): Triple<String, String, String> = Triple("SET", "FIDELITY", if (fidelity) "TRUE" else "FALSE")

    internal open fun pjlFuncType() : Triple<String, String, String> = Triple("SET", "FUNCTYPE", "IPRINT")


    /**
     * The fidelity table knows more sizes; for example, PHOTOL sends LBAN only with fidelity.
     * Without fidelity, sizes outside the short table, such as A3, fall back to A4, and UNDEFINED
     * gives A4 in both modes.
     */
    internal open fun pjlPaper(mediaSize: PrintMediaSize, fidelity: Boolean): Triple<String, String, String> {
        val value = if (fidelity) when(mediaSize){
            PrintMediaSize.A3 -> "A3"
            PrintMediaSize.LEDGER -> "LEDGER"
            PrintMediaSize.JIS_B4 -> "JISB4"
            PrintMediaSize.LEGAL -> "LEGAL"
            PrintMediaSize.FOLIO -> "FOLIO"
            PrintMediaSize.A4 -> "A4"
            PrintMediaSize.LETTER -> "LETTER"
            PrintMediaSize.EXECUTIVE -> "EXECUTIVE"
            PrintMediaSize.JIS_B5 -> "JISB5"
            PrintMediaSize.C5 -> "C5"
            PrintMediaSize.A5 -> "A5"
            PrintMediaSize.HALF_LETTER -> "STATEMENT"
            PrintMediaSize.DL -> "DL"
            PrintMediaSize.PHOTO2L -> "2LBAN"
            PrintMediaSize.A6 -> "A6"
            PrintMediaSize.POSTCARD -> "P4X6"
            PrintMediaSize.HAGAKI -> "POSTCARD"
            PrintMediaSize.CDLABEL -> "LABEL"
            PrintMediaSize.CDJACKET -> "JACKET"
            PrintMediaSize.PHOTOL -> "LBAN"
            PrintMediaSize.UNDEFINED -> "A4"
            else -> "A4"
        } else when(mediaSize){
            PrintMediaSize.LETTER -> "LETTER"
            PrintMediaSize.A4 ->"A4"
            PrintMediaSize.LEGAL ->"LEGAL"
            PrintMediaSize.EXECUTIVE ->"EXECUTIVE"
            PrintMediaSize.JIS_B5 ->"JISB5"
            PrintMediaSize.C5 ->"C5"
            PrintMediaSize.A5 ->"A5"
            PrintMediaSize.DL ->"DL"
            PrintMediaSize.A6 ->"A6"
            PrintMediaSize.HAGAKI ->"POSTCARD"
            PrintMediaSize.FOLIO ->"FOLIO"
            PrintMediaSize.HALF_LETTER ->"STATEMENT"
            else ->"A4"
        }
        return Triple("SET", "PAPER", value)
    }

    /**
     * The result of rounded(mWidth, 2) is parsed from its string form, so the multiplication by
     * 100 is decimal. For example, 8.5 gives 850, and toInt drops any fraction that remains. The Y
     * variant below works the same way on mHeight.
     */
    internal open fun pjlCustomPaperSizeX(mWidth: Float): Triple<String, String, String> = Triple("SET", "CUSTOMPAPERSIZEX", BigDecimal(rounded(mWidth, 2).toString()).multiply(BigDecimal("100")).toInt().toString())

    internal open fun pjlCustomPaperSizeY(mHeight: Float): Triple<String, String, String> = Triple("SET", "CUSTOMPAPERSIZEY", BigDecimal(rounded(mHeight, 2).toString()).multiply(BigDecimal("100")).toInt().toString())

    /**
     * The when lists every PrintColor without an else, so a new color value needs a branch here,
     * in pjlColorAdapt and in setCupsColorSpace.
     */
    internal open fun pjlRenderMode(color: PrintColor): Triple<String, String, String> {
        val value = when (color) {
            PrintColor.COLOR -> "COLOR"
            PrintColor.MONO -> "GRAYSCALE"
        }
        return Triple("SET", "RENDERMODE", value)
    }

    internal open fun pjlColorAdapt(color: PrintColor): Triple<String, String, String> {
        val value = when (color) {
            PrintColor.COLOR -> "ON"
            PrintColor.MONO -> "OFF"
        }
        return Triple("SET", "COLORADAPT", value)
    }

    internal open fun pjlMediaType(mediaType: PrintMediaType, fidelity: Boolean): Triple<String, String, String> {
        // Hagaki media have their own names only in fidelity mode; otherwise they are sent as
        // REGULAR, as is CDLABEL in both modes.
        val value = if (fidelity) when(mediaType) {
            // ART_PAPER and FABRIC have no name of their own and go out as REGULAR, like PLAIN and
            // UNDEFINED.
            PrintMediaType.PLAIN,PrintMediaType.UNDEFINED,PrintMediaType.ART_PAPER,PrintMediaType.FABRIC ->"REGULAR"
            PrintMediaType.INKJET -> "INKJET"
            PrintMediaType.GLOSSY -> "GLOSSY"
            PrintMediaType.PLAIN_HAGAKI_COM -> "PLAINHAGAKICOM"
            PrintMediaType.PLAIN_HAGAKI_ADDR -> "PLAINHAGAKIADDR"
            PrintMediaType.INKJET_HAGAKI_COM -> "IJHAGAKICOM"
            PrintMediaType.INKJET_HAGAKI_ADDR -> "IJHAGAKIADDR"
            PrintMediaType.GLOSSY_HAGAKI_COM -> "GLOSSYHAGAKICOM"
            PrintMediaType.GLOSSY_HAGAKI_ADDR -> "GLOSSYHAGAKIADDR"
            PrintMediaType.ROLL_FABRIC -> "ROLLFABRIC"
            PrintMediaType.TRANSFER -> "TRANSFER"
            PrintMediaType.CDLABEL -> "REGULAR"
        } else when(mediaType) {
            PrintMediaType.PLAIN,PrintMediaType.UNDEFINED,PrintMediaType.ART_PAPER,PrintMediaType.FABRIC  ->"REGULAR"
            PrintMediaType.GLOSSY -> "GLOSSY"
            PrintMediaType.INKJET -> "INKJET"
            PrintMediaType.ROLL_FABRIC -> "ROLLFABRIC"
            PrintMediaType.TRANSFER -> "TRANSFER"
            PrintMediaType.PLAIN_HAGAKI_COM,PrintMediaType.PLAIN_HAGAKI_ADDR,
            PrintMediaType.INKJET_HAGAKI_COM,PrintMediaType.INKJET_HAGAKI_ADDR,
            PrintMediaType.GLOSSY_HAGAKI_COM,PrintMediaType.GLOSSY_HAGAKI_ADDR,
            PrintMediaType.CDLABEL -> "REGULAR"
        }
        return Triple("SET", "MEDIATYPE", value)
    }

    /**
     * FINE sends HIGH and ECO sends DRAFT. UNDEFINED sends NORMAL here, while setPrintQuality
     * writes PwgPrintQuality.DEFAULT for it.
     */
    internal open fun pjlPrintQuality(quality: PrintQuality): Triple<String, String, String> {
        val value = when (quality) {
            PrintQuality.FINE -> "HIGH"
            PrintQuality.NORMAL -> "NORMAL"
            PrintQuality.ECO -> "DRAFT"
            PrintQuality.UNDEFINED ->"NORMAL" //default
        }
        return Triple("SET", "PRINTQUALITY", value)
    }

    /**
     * ON only when the horizontal resolution is 1200 dpi and the job is in color; any other
     * combination gives OFF.
     */
    internal open fun pjlAptMode(resolution: PrintResolution, color: PrintColor): Triple<String, String, String> {
        val value = if (resolution.dpiX == 1200 && color == PrintColor.COLOR) "ON" else "OFF"
        return Triple("SET", "APTMODE", value)
    }

    internal open fun pjlDuplex(duplex: PrintDuplex): Triple<String, String, String> {
        val value = when (duplex) {
            PrintDuplex.SIMPLEX -> "OFF"
            PrintDuplex.SHORT_EDGE, PrintDuplex.LONG_EDGE ->"ON"
        }
        return Triple("SET", "DUPLEX", value)
    }

    /**
     * SIMPLEX shares LONGEDGE so that the when covers every value.
     */
    internal open fun pjlBinding(duplex: PrintDuplex): Triple<String, String, String> {
        val value = when (duplex) {
            PrintDuplex.SHORT_EDGE -> "SHORTEDGE"
            PrintDuplex.LONG_EDGE, PrintDuplex.SIMPLEX -> "LONGEDGE"
        }
        return Triple("SET", "BINDING", value)
    }

    internal open fun pjlBorderless(margin: PrintMargin): Triple<String, String, String> {
        val value = when (margin) {
            PrintMargin.BORDERLESS -> "ON"
            PrintMargin.NORMAL -> "OFF"
        }
        return Triple("SET", "BORDERLESS", value)
    }

    internal open fun pjlCopies(copies :Int): Triple<String, String, String> {
        val value = "$copies"
        return Triple("SET", "COPIES", value)
    }

    internal open fun pjlBrImageRotation(): Triple<String, String, String> {
        val value = "ROTATED"
        return Triple("SET", "BRIMAGEROTATION", value)

    }

     /**
      * The value for one side: 300 for inkjet or any engine other than laser, 423 for laser, and 0
      * whenever the margin mode is borderless.
      */
     internal open fun pjlJtMargin(
        pos: String, engine: PrintEngineType, margin: PrintMargin): Triple<String, String, String> {
        val value = when (margin) {
            PrintMargin.NORMAL -> when (engine) {
                PrintEngineType.INKJET -> 300
                PrintEngineType.LASER -> 423
                else -> 300
            }
            PrintMargin.BORDERLESS -> 0
        }
        return Triple("SET", pos, "$value")
    }

    /**
     * AUTO, UNDEFINED and the three cassettes all send AUTO; only MP and T1 to T5 select a named
     * tray.
     */
    internal open fun pjlSourceTray(inputTray: PrintInputTray): Triple<String, String, String> {
        val value = when (inputTray) {
            PrintInputTray.AUTO, PrintInputTray.UNDEFINED, PrintInputTray.CASSETTE1, PrintInputTray.CASSETTE2, PrintInputTray.CASSETTE3 -> "AUTO"
            PrintInputTray.MP -> "MPTRAY"
            PrintInputTray.T1 -> "TRAY1"
            PrintInputTray.T2 -> "TRAY2"
            PrintInputTray.T3 -> "TRAY3"
            PrintInputTray.T4 -> "TRAY4"
            PrintInputTray.T5 -> "TRAY5"
        }
        return Triple("SET", "SOURCETRAY", value)
    }

    /**
     * The key sent is AVOIDMAILBOXFULL, driven by printParameter.useStdBin.
     */
    internal open fun pjlUseStdBin(enabled: Boolean): Triple<String, String, String> {
        val value = if(enabled) "ON" else "OFF"
        return Triple("SET", "AVOIDMAILBOXFULL", value)
    }

    /**
     * UNDEFINED maps to AUTO here, but both job headers skip OUTBIN when the bin is UNDEFINED.
     */
    internal open fun pjlOutBin(outBin: PrintOutputBin): Triple<String, String, String> {
        val value = when (outBin) {
            PrintOutputBin.AUTO, PrintOutputBin.UNDEFINED -> "AUTO"
            PrintOutputBin.STANDARD -> "UPPER"
            PrintOutputBin.MB1 -> "OPTIONALOUTPUTBIN1"
            PrintOutputBin.MB2 -> "OPTIONALOUTPUTBIN2"
            PrintOutputBin.MB3 -> "OPTIONALOUTPUTBIN3"
            PrintOutputBin.MB4 -> "OPTIONALOUTPUTBIN4"
            PrintOutputBin.MB5 -> "OPTIONALOUTPUTBIN5"
            PrintOutputBin.MX_SORTER -> "ALLSORTER"
            PrintOutputBin.MX_STACKER -> "ALLSTACKER"
        }
        return Triple("SET", "OUTBIN", value)
    }

    /**
     * COPY is a separate key from COPIES: the job headers send COPY=1 when separatorRequired is
     * true, and createSeparator sends the actual copy number.
     */
    internal open fun pjlCopy(copy: Int): Triple<String, String, String> {
        val value = "$copy"
        return Triple("SET", "COPY", value)
    }

    internal open fun pjlCutType(cutOption :PrintCutOption): Triple<String, String, String> {
        val value = when (cutOption) {
            PrintCutOption.OFF -> "NONE"
            PrintCutOption.ON -> "ECO"
            PrintCutOption.AUTO -> "ECOAUTO"
        }
        return Triple("SET", "CUTTYPE", value)
    }

    /**
     * The last PJL line of a job header or separator.
     */
    internal open fun pjlLanguage(): Triple<String, String, String> = Triple("ENTER", "LANGUAGE", "PWGRASTER")


    //setter
    // "PwgRaster" padded with zeros to the field length
    internal open fun setPwgRaster() = ("PwgRaster".toByteArray() + ByteArray(rangePwgRaster.second - rangePwgRaster.first + 1 - "PwgRaster".toByteArray().size))
        .zip(IntRange(rangePwgRaster.first, rangePwgRaster.second).toList().asIterable())
        .forEach{ (b, i) -> pHeader.set(i, b)}

    /**
     * Every set method writes through setPageHeaderInteger into the current pHeader, so it affects
     * only the header built in the same createPageHeader call.
     */
    internal open fun setMediaColor(value: Int) = setPageHeaderInteger(rangeMediaColor.first, rangeMediaColor.second, value)

    internal open fun setMediaType(value: Int) = setPageHeaderInteger(rangeMediaType.first, rangeMediaType.second, value)

    internal open fun setPrintContentOptimize(value: Int) = setPageHeaderInteger(rangePrintContentOptimize.first, rangePrintContentOptimize.second, value)

    internal open fun setCutMedia(value: Int) = setPageHeaderInteger(rangeCutMedia.first, rangeCutMedia.second, value)

    /**
     * Both duplex modes write DOUBLE_SIDE, and only SIMPLEX writes SINGLE_SIDE.
     */
    internal open fun setDuplex(value: PrintDuplex) = setPageHeaderInteger(rangeDuplex.first, rangeDuplex.second,  if(value ==PrintDuplex.SIMPLEX) PwgDuplex.SINGLE_SIDE.id else PwgDuplex.DOUBLE_SIDE.id)

    internal open fun setHWResolutionX(value: Int) = setPageHeaderInteger(rangeHWResolutionX.first, rangeHWResolutionX.second, value)

    internal open fun setHWResolutionY(value: Int) = setPageHeaderInteger(rangeHWResolutionY.first, rangeHWResolutionY.second, value)

    internal open fun setInsertSheet(value: Int) = setPageHeaderInteger(rangeInsertSheet.first, rangeInsertSheet.second, value)

    internal open fun setJog(value: Int) = setPageHeaderInteger(rangeJog.first, rangeJog.second, value)

    /**
     * SIMPLEX falls to SHORT_EDGE_FIRST, the same code as short-edge duplex.
     */
    internal open fun setEdgeEnum(value: PrintDuplex) = setPageHeaderInteger(rangeEdgeEnum.first, rangeEdgeEnum.second,
        when(value) {
            PrintDuplex.SHORT_EDGE -> PwgEdgeEnum.SHORT_EDGE_FIRST.id
            PrintDuplex.LONG_EDGE -> PwgEdgeEnum.LONG_EDGE_FIRST.id
            else -> PwgEdgeEnum.SHORT_EDGE_FIRST.id
        }
    )

    internal open fun setMediaPosition(value: Int) = setPageHeaderInteger(rangeMediaPosition.first, rangeMediaPosition.second, value)

    internal open fun setMediaWeight(value: Int) = setPageHeaderInteger(rangeMediaWeight.first, rangeMediaWeight.second, value)

    /**
     * Writes value minus one; for example, 3 copies store 2, and a count of 0 would store -1.
     */
    internal open fun setNumCopies(value: Int) = setPageHeaderInteger(rangeNumCopies.first, rangeNumCopies.second, value - 1)

    internal open fun setOrientation(value: Int) = setPageHeaderInteger(rangeOrientation.first, rangeOrientation.second, value)

    internal open fun setPageSizeWidth(value: Int) = setPageHeaderInteger(rangePageSizeWidth.first, rangePageSizeWidth.second, value)

    internal open fun setPageSizeHeight(value: Int) = setPageHeaderInteger(rangePageSizeHeight.first, rangePageSizeHeight.second, value)

    /**
     * Tumble follows the binding edge, and SIMPLEX writes the LONG_EDGE code.
     */
    internal open fun setTumble(value: PrintDuplex) = setPageHeaderInteger(rangeTumble.first, rangeTumble.second,
        when(value){
            PrintDuplex.SHORT_EDGE -> PwgTumble.SHORT_EDGE.id
            PrintDuplex.LONG_EDGE -> PwgTumble.LONG_EDGE.id
            else -> PwgTumble.LONG_EDGE.id
        }
    )

    internal open fun setCupsWidth(value: Int) = setPageHeaderInteger(rangeCupsWidth.first, rangeCupsWidth.second, value)

    internal open fun setCupsHeight(value: Int) = setPageHeaderInteger(rangeCupsHeight.first, rangeCupsHeight.second, value)

    internal open fun setCupsBitsPerColor(value: Int) = setPageHeaderInteger(rangeCupsBitsPerColor.first, rangeCupsBitsPerColor.second, value)

    internal open fun setCupsBitsPerPixel(value: Int) = setPageHeaderInteger(rangeCupsBitsPerPixel.first, rangeCupsBitsPerPixel.second, value)

    internal open fun setCupsBytesPerLine(value: Int) = setPageHeaderInteger(rangeCupsBytesPerLine.first, rangeCupsBytesPerLine.second, value)

    internal open fun setCupsColorOrder(value: Int) = setPageHeaderInteger(rangeCupsColorOrder.first, rangeCupsColorOrder.second, value)

    internal open fun setCupsColorSpace(value: PrintColor) =setPageHeaderInteger(rangeCupsColorSpace.first, rangeCupsColorSpace.second,
        when(value){
            PrintColor.COLOR -> PwgCupsColorSpace.SRGB.id
            PrintColor.MONO -> PwgCupsColorSpace.SGRAY.id
        }
    )

    internal open fun setCupsNumColors(value: Int) = setPageHeaderInteger(rangeCupsNumColors.first, rangeCupsNumColors.second, value)

    internal open fun setTotalPageCount(value: Int) = setPageHeaderInteger(rangeTotalPageCount.first, rangeTotalPageCount.second, value)

    internal open fun setCrossFeedTransform(value: Int) = setPageHeaderInteger(rangeCrossFeedTransform.first, rangeCrossFeedTransform.second, value)

    internal open fun setFeedTransform(value: Int) = setPageHeaderInteger(rangeFeedTransform.first, rangeFeedTransform.second, value)

    internal open fun setImageBoxLeft(value: Int) = setPageHeaderInteger(rangeImageBoxLeft.first, rangeImageBoxLeft.second, value)

    internal open fun setImageBoxTop(value: Int) = setPageHeaderInteger(rangeImageBoxTop.first, rangeImageBoxTop.second, value)

    internal open fun setImageBoxRight(value: Int) = setPageHeaderInteger(rangeImageBoxRight.first, rangeImageBoxRight.second, value)

    internal open fun setImageBoxBottom(value: Int) = setPageHeaderInteger(rangeImageBoxBottom.first, rangeImageBoxBottom.second, value)

    internal open fun setSgrayPrimary(value: Int) = setPageHeaderInteger(rangeSgrayPrimary.first, rangeSgrayPrimary.second, value)

    /**
     * Any value other than FINE, NORMAL and ECO, which means UNDEFINED, writes
     * PwgPrintQuality.DEFAULT.
     */
    internal open fun setPrintQuality(value: PrintQuality) = setPageHeaderInteger(rangePrintQuality.first, rangePrintQuality.second,
        when(value){
            PrintQuality.FINE -> PwgPrintQuality.HIGH.id
            PrintQuality.NORMAL -> PwgPrintQuality.NORMAL.id
            PrintQuality.ECO -> PwgPrintQuality.DRAFT.id
            else -> PwgPrintQuality.DEFAULT.id
        }
    )

    internal open fun setVendorIdentifier(value: Int) = setPageHeaderInteger(rangeVendorIdentifier.first, rangeVendorIdentifier.second, value)

    internal open fun setVendorLength(value: Int) = setPageHeaderInteger(rangeVendorLength.first, rangeVendorLength.second, value)

    internal open fun setVendorData(value: Int) = setPageHeaderInteger(rangeVendorData.first, rangeVendorData.second, value)

    internal open fun setCupsRenderingIntent(value: Int) = setPageHeaderInteger(rangeCupsRenderingIntent.first, rangeCupsRenderingIntent.second, value)

    internal open fun setCupsPageSizeName(value: Int) = setPageHeaderInteger(rangeCupsPageSizeName.first, rangeCupsPageSizeName.second, value)

    /**
     * Zeroes a whole range by writing an int 0 across it. Every range is at least four bytes long,
     * which putInt needs.
     */
    internal open fun setReserved(range: Pair<Int, Int>) =setPageHeaderInteger(range.first, range.second, 0)


    //getter
    internal open fun getMediaColor(): Int = getPageHeaderInteger(rangeMediaColor.first, rangeMediaColor.second)

    /**
     * Each get method reads the first four bytes of its range from the current pHeader as a
     * big-endian int. Before any createPageHeader call, they read the initial all-zero buffer.
     */
    internal open fun getMediaType(): Int = getPageHeaderInteger(rangeMediaType.first, rangeMediaType.second)

    internal open fun getPrintContentOptimize(): Int = getPageHeaderInteger(rangePrintContentOptimize.first, rangePrintContentOptimize.second)

    internal open fun getCutMedia(): Int = getPageHeaderInteger(rangeCutMedia.first, rangeCutMedia.second)

    internal open fun getDuplex(): Boolean = (getPageHeaderInteger(rangeDuplex.first, rangeDuplex.second) == PwgDuplex.SINGLE_SIDE.id)

    internal open fun getHWResolutionX(): Int = getPageHeaderInteger(rangeHWResolutionX.first, rangeHWResolutionX.second)

    internal open fun getHWResolutionY(): Int = getPageHeaderInteger(rangeHWResolutionY.first, rangeHWResolutionY.second)

    internal open fun getInsertSheet(): Int = getPageHeaderInteger(rangeInsertSheet.first, rangeInsertSheet.second)

    internal open fun getJog(): Int = getPageHeaderInteger(rangeJog.first, rangeJog.second)

    /**
     * Any stored code other than LONG_EDGE_FIRST reads back as SHORT_EDGE, so a simplex header
     * also reads back as SHORT_EDGE.
     */
    internal open fun getEdgeEnum(): PrintDuplex = if (getPageHeaderInteger(rangeEdgeEnum.first, rangeEdgeEnum.second) == PwgEdgeEnum.LONG_EDGE_FIRST.id) PrintDuplex.LONG_EDGE else PrintDuplex.SHORT_EDGE

    internal open fun getMediaPosition(): Int = getPageHeaderInteger(rangeMediaPosition.first, rangeMediaPosition.second)

    internal open fun getMediaWeight(): Int = getPageHeaderInteger(rangeMediaWeight.first, rangeMediaWeight.second)

    /**
     * Adds back the one subtracted by setNumCopies; for example, a stored 1 reads as 2 copies.
     */
    internal open fun getNumCopies(): Int = getPageHeaderInteger(rangeNumCopies.first, rangeNumCopies.second) + 1

    internal open fun getOrientation(): Int = getPageHeaderInteger(rangeOrientation.first, rangeOrientation.second)

    internal open fun getPageSizeWidth(): Int = getPageHeaderInteger(rangePageSizeWidth.first, rangePageSizeWidth.second)

    internal open fun getPageSizeHeight(): Int = getPageHeaderInteger(rangePageSizeHeight.first, rangePageSizeHeight.second)

    /**
     * Only the SHORT_EDGE code reads as SHORT_EDGE. Every other code, including the one written
     * for SIMPLEX, reads as LONG_EDGE.
     */
    internal open fun getTumble(): PrintDuplex = if (getPageHeaderInteger(rangeTumble.first, rangeTumble.second) == PwgTumble.SHORT_EDGE.id) PrintDuplex.SHORT_EDGE else PrintDuplex.LONG_EDGE

    internal open fun getCupsWidth(): Int = getPageHeaderInteger(rangeCupsWidth.first, rangeCupsWidth.second)

    internal open fun getCupsHeight(): Int = getPageHeaderInteger(rangeCupsHeight.first, rangeCupsHeight.second)

    internal open fun getCupsBitsPerColor(): Int = getPageHeaderInteger(rangeCupsBitsPerColor.first, rangeCupsBitsPerColor.second)

    internal open fun getCupsBitsPerPixel(): Int = getPageHeaderInteger(rangeCupsBitsPerPixel.first, rangeCupsBitsPerPixel.second)

    internal open fun getCupsBytesPerLine(): Int = getPageHeaderInteger(rangeCupsBytesPerLine.first, rangeCupsBytesPerLine.second)

    internal open fun getCupsColorOrder(): Int = getPageHeaderInteger(rangeCupsColorOrder.first, rangeCupsColorOrder.second)

    /**
     * An unrecognised color space code reads back as MONO.
     */
    internal open fun getCupsColorSpace(): PrintColor {
        val colorSpace = getPageHeaderInteger(rangeCupsColorSpace.first, rangeCupsColorSpace.second)
        return when {
            (colorSpace == PwgCupsColorSpace.SGRAY.id) -> PrintColor.MONO
            (colorSpace == PwgCupsColorSpace.SRGB.id) -> PrintColor.COLOR
            else ->  PrintColor.MONO
        }
    }

    internal open fun getCupsNumColors() : Int = getPageHeaderInteger(rangeCupsNumColors.first, rangeCupsNumColors.second)

    internal open fun getTotalPageCount(): Int = getPageHeaderInteger(rangeTotalPageCount.first, rangeTotalPageCount.second)

    internal open fun getCrossFeedTransform(): Int = getPageHeaderInteger(rangeCrossFeedTransform.first, rangeCrossFeedTransform.second)

    internal open fun getFeedTransform(): Int = getPageHeaderInteger(rangeFeedTransform.first, rangeFeedTransform.second)

    internal open fun getImageBoxLeft(): Int = getPageHeaderInteger(rangeImageBoxLeft.first, rangeImageBoxLeft.second)

    internal open fun getImageBoxTop(): Int = getPageHeaderInteger(rangeImageBoxTop.first, rangeImageBoxTop.second)

    internal open fun getImageBoxRight(): Int = getPageHeaderInteger(rangeImageBoxRight.first, rangeImageBoxRight.second)

    internal open fun getImageBoxBottom(): Int = getPageHeaderInteger(rangeImageBoxBottom.first, rangeImageBoxBottom.second)

    internal open fun getSgrayPrimary(): Int = getPageHeaderInteger(rangeSgrayPrimary.first, rangeSgrayPrimary.second)

    /**
     * Codes other than HIGH, NORMAL and DRAFT read back as UNDEFINED.
     */
    internal open fun getPrintQuality(): PrintQuality {
        val quality = getPageHeaderInteger(rangePrintQuality.first, rangePrintQuality.second)
        return when {
            (quality == PwgPrintQuality.HIGH.id) -> PrintQuality.FINE
            (quality == PwgPrintQuality.NORMAL.id) -> PrintQuality.NORMAL
            (quality == PwgPrintQuality.DRAFT.id) -> PrintQuality.ECO
            else ->   PrintQuality.UNDEFINED
        }
    }

    internal open fun getVendorIdentifier(): Int = getPageHeaderInteger(rangeVendorIdentifier.first, rangeVendorIdentifier.second)

    internal open fun getVendorLength(): Int = getPageHeaderInteger(rangeVendorLength.first, rangeVendorLength.second)

    internal open fun getVendorData(): Int = getPageHeaderInteger(rangeVendorData.first, rangeVendorData.second)

    internal open fun getCupsRenderingIntent(): Int = getPageHeaderInteger(rangeCupsRenderingIntent.first, rangeCupsRenderingIntent.second)

    internal open fun getCupsPageSizeName(): Int = getPageHeaderInteger(rangeCupsPageSizeName.first, rangeCupsPageSizeName.second)


    /**
     * Allocates a zeroed buffer as long as the range, puts value big-endian into its first four
     * bytes, and copies every byte into pHeader from start to end. For example, 600 written over
     * 276 to 279 becomes 00 00 02 58. A range shorter than four bytes would make putInt throw
     * BufferOverflowException.
     */
    private fun setPageHeaderInteger(start: Int, end: Int, value: Int)  =   ByteBuffer.allocate(end - start + 1).putInt(value).array().zip(IntRange(start, end).toList().asIterable())
        .forEach{(b, i) -> pHeader.set(i, b)}

    /**
     * Copies the bytes from start to end out of pHeader and reads the first four as a big-endian
     * int; any bytes after the fourth are ignored.
     */
    private fun getPageHeaderInteger(start: Int, end: Int): Int = ByteBuffer.wrap(IntRange(start, end).toList().map{pHeader[it]}.toByteArray()).int


}
