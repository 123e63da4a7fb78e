/*
 * Builds the BrJpc print stream for CD label media by reusing BrJpcBuilder and changing its header
 * bytes. createJobHeader writes PJL text, then adds the jobSeparator, jobIn and jobOut bytes. Each
 * page header is the parent's page header with the label print quality block appended. The update*
 * overrides write fixed values into the parent's header arrays, mostly ignoring their arguments.
 * Page data is made in two steps: formatImage flattens the source image onto white and saves it as
 * a JPEG, then encode writes that JPEG to a new cache file.
 */
package com.galbeza.bloomsdk.print.pdl

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color

import com.galbeza.bloomsdk.print.DestinationDevice
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.LabelPrintQuality
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintInputTray
import com.galbeza.bloomsdk.print.caps.PrintMargin
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintMediaType
import com.galbeza.bloomsdk.print.caps.PrintOutputBin
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.caps.PrintResolution
import com.galbeza.bloomsdk.print.pipeline.common.BitmapUtil
import com.galbeza.bloomsdk.print.toPrintException

import java.io.File

internal open class BrJpcLabelBuilder(
    printParameter: PrintParameter,
    device: DestinationDevice,
    sourceType: PrintSourceType,
    cacheDir: File
) : BrJpcBuilder(printParameter, device, sourceType, cacheDir) {

    /** label print quality hex data, appended to each page header */
    private var hLabelPrintQuality = byteArrayOf(
        0x55, 0x54, 0x04, 0x00, 0x00, 0x01, 0x00, 0x52
    )

    override fun createJobHeader(printParameter: PrintParameter): ByteArray {
        val pjl = StringBuffer()
        val cmds: ArrayList<Triple<String, String, String>> = ArrayList()
        pjl.append(pjlStart)
        pjl.append(pjlJobStart)
        // Each command is a Triple that is rendered as "@PJL first second=third". The commands
        // appear in the header in the order they are added here.
        cmds.add(pjlRenderMode(printParameter.color))
        cmds.add(pjlColorAdapt(printParameter.color))
        cmds.add(pjlMediaType(printParameter.mediaType))
        cmds.add(pjlCopies(printParameter.count))
        cmds.add(pjlOrientation())
        cmds.add(pjlDuplex(printParameter.duplex))
        // A binding command is added only for two-sided printing. A SIMPLEX job gets the duplex
        // command but no binding command.
        if (printParameter.duplex !== PrintDuplex.SIMPLEX) {
            cmds.add(pjlBinding(printParameter.duplex))
        }
        cmds.add(pjlPrintQuality(printParameter.quality))
        cmds.add(pjlDataOutputDestination(printParameter.colorMode))
        cmds.add(pjlFuncType())
        cmds.add(pjlSourceTray(printParameter.inputTray))
        if (printParameter.useStdBin) cmds.add(pjlUseStdBin())
        // The output bin command, and the optional copy count of 1 after it, are emitted only when
        // an output bin was chosen.
        if (printParameter.outputBin !== PrintOutputBin.UNDEFINED) {
            cmds.add(pjlOutBin(printParameter.outputBin))
            if (separatorRequired(printParameter)) {
                cmds.add(pjlCopy(1))
            }
        }
        cmds.add(pjlLanguage())
        for (cmd in cmds) {
            pjl.append("@PJL " + cmd.first + " " + cmd.second + "=" + cmd.third + "\n")
        }
        // The PJL text is encoded with Kotlin's default UTF-8, then the binary job bytes are
        // concatenated after it.
        return pjl.toString().toByteArray() + jobSeparator + jobIn + jobOut
    }

    override fun createPageHeader(
        printParameter: PrintParameter,
        pageIndex: Int
    ): ByteArray {
        // The + operator builds a new array, so the result holds a copy of the quality bytes and
        // is not affected by later calls.
        return super.createPageHeader(printParameter, pageIndex) +
                updateLabelPrintQuality(printParameter.labelPrintQuality)
    }

    override fun updateRecordingResolution(resolution: PrintResolution): ByteArray {
        // Bytes 1 and 2 are set to 0xF0 whatever resolution is passed in.
        hRecordingResolution[1] = 0xF0.toByte()
        hRecordingResolution[2] = 0xF0.toByte()
        return hRecordingResolution
    }

    override fun updatePaperKind(mediaType: PrintMediaType): ByteArray {
        hPaperKind[2] = 13
        return hPaperKind
    }

    override fun updateTray(inputTray: PrintInputTray): ByteArray {
        hTray[1] = 3
        return hTray
    }

    /**
     * The parent fills hPaperSize first. Only for CDLABEL is byte 1 then replaced with 36; any
     * other size keeps the parent's value.
     */
    override fun updatePaperSize(mediaSize: PrintMediaSize): ByteArray {
        super.updatePaperSize(mediaSize)
        if (mediaSize == PrintMediaSize.CDLABEL) {
            hPaperSize[1] = 36
        }
        return hPaperSize
    }

    /**
     * All eight margin bytes, indices 1 to 8, are zeroed regardless of the requested margin.
     */
    override fun updatePaperMargin(margin: PrintMargin): ByteArray {
        hPaperMargin[1] = 0
        hPaperMargin[2] = 0
        hPaperMargin[3] = 0
        hPaperMargin[4] = 0
        hPaperMargin[5] = 0
        hPaperMargin[6] = 0
        hPaperMargin[7] = 0
        hPaperMargin[8] = 0
        return hPaperMargin
    }

    /**
     * SLOW_DRY gives byte 4 = 1 and byte 7 = 81. Every other quality gives byte 4 = 0 and byte 7 =
     * 82.
     */
    internal fun updateLabelPrintQuality(labelPrintQuality: LabelPrintQuality): ByteArray {
        when (labelPrintQuality) {
            LabelPrintQuality.SLOW_DRY -> {
                hLabelPrintQuality[4] = 1
                hLabelPrintQuality[7] = 81
            }

            else -> {
                hLabelPrintQuality[4] = 0
                hLabelPrintQuality[7] = 82
            }
        }
        return hLabelPrintQuality
    }

    /**
     * formatImage must run before encode because it sets imageWidth and imageHeight. Each call
     * writes to a fresh path from createFilePath.
     */
    override fun pageDataFile(input: File, pageIndex: Int): File {
        val image = formatImage(input, pageIndex)
        val output = createFilePath(pageDataName, pdlExtension, cacheDir)
        encode(image, pageIndex, output)
        return output
    }

    override fun formatImage(input: File, pageIndex: Int): File {
        var origin: Bitmap? = null
        var formatted: Bitmap? = null
        try {
            // decodeFile returns null for unreadable or non-image files, which is turned into
            // error code 7.
            origin = BitmapFactory.decodeFile(input.path)
            if (origin == null) {
                throw PrintExecutionException(
                    7,
                    "cannot load bitmap"
                )
            }
            // The copy has the same size and config as the source. When the source config is null,
            // ARGB_8888 is used instead.
            formatted = Bitmap.createBitmap(origin.width, origin.height, origin.config ?: Bitmap.Config.ARGB_8888)
            if (formatted == null) {
                throw PrintExecutionException(
                    7,
                    "cannot create bitmap when format image"
                )
            }
            // draw back ground color
            val canvas = Canvas(formatted)
            // The white fill comes before the image is drawn, so transparent pixels end up white
            // in the JPEG, which has no alpha channel.
            canvas.drawColor(Color.WHITE)
            // draw origin bitmap
            canvas.drawBitmap(origin, 0F, 0F, null)

            // set real width and height of the image
            imageWidth = formatted.width
            imageHeight = formatted.height

            // save as file
            val ret = File(cacheDir, "print_image_format.jpg")
            // The file name is fixed, so each page overwrites the previous page's formatted image
            // in cacheDir.
            BitmapUtil.saveBitmap(
                formatted,
                Bitmap.CompressFormat.JPEG, 100, ret
            )
            return ret
        } catch (e: OutOfMemoryError) {
            throw PrintExecutionException(6, e.toString())
        } catch (e: Exception) {
            throw e.toPrintException()
        } finally {
            // Both bitmaps are recycled even on success, because only the saved file is returned.
            origin?.recycle()
            formatted?.recycle()
        }
    }
}
