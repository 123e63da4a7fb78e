/*
 * Holds one print job's settings as mutable fields with defaults, and can be parcelled for passing
 * between Android components. createClone gives a copy that can be edited without touching the
 * source, and equals and hashCode compare two sets of settings field by field. Since every field
 * is a var, changing one after the object is stored in a hash-based collection changes its hash.
 */
package com.galbeza.bloomsdk.print.caps

import android.os.Parcelable
import com.galbeza.bloomsdk.print.PrintScalingType
import java.util.Objects
import kotlinx.android.parcel.Parcelize

@Parcelize
class PrintParameter(
        var count: Int = 1,
        var pdl: PrintPDL = PrintPDL.BRJPC,
        var mediaSize: PrintMediaSize = PrintMediaSize.A4,
        var mediaType: PrintMediaType = PrintMediaType.PLAIN,
        var duplex: PrintDuplex = PrintDuplex.SIMPLEX,
        var color: PrintColor = PrintColor.COLOR,
        var colorMode: PrintColorMode = PrintColorMode.NORMAL,
        var quality: PrintQuality = PrintQuality.NORMAL,
        var inputResolution: PrintResolution = PrintResolution(300, 300),
        var outputResolution: PrintResolution = PrintResolution(0, 0),
        var margin: PrintMargin = PrintMargin.NORMAL,
        var inputTray: PrintInputTray = PrintInputTray.AUTO,
        var outputBin: PrintOutputBin = PrintOutputBin.UNDEFINED,
        var useStdBin: Boolean = false,
        var layout: PrintLayout = PrintLayout.LAYOUT_1IN1,
        var scalingType: PrintScalingType = PrintScalingType.NO_SCALING,
        var reverse: Boolean = false,
        var orientation: PrintOrientation = PrintOrientation.Portrait,
        var excelScaling: PrintExcelScaling = PrintExcelScaling.UseOriginalSetting,
        var labelPrintQuality: LabelPrintQuality = LabelPrintQuality.NORMAL,
        var labelDiameter: PrintLabelDiameter = PrintLabelDiameter(-1f, -1f),
        var cutOption: PrintCutOption = PrintCutOption.OFF
) : Parcelable {

    /**
     * Builds fresh PrintResolution objects for both resolutions, so changing the clone's dpi
     * values cannot reach the original; all other values, labelDiameter included, are passed as
     * they are. The arguments are positional, so their order must match the constructor.
     */
    fun createClone(): PrintParameter {
        return PrintParameter(
                this.count,
                this.pdl,
                this.mediaSize,
                this.mediaType,
                this.duplex,
                this.color,
                this.colorMode,
                this.quality,
                PrintResolution(this.inputResolution.dpiX, this.inputResolution.dpiY),
                PrintResolution(this.outputResolution.dpiX, this.outputResolution.dpiY),
                this.margin,
                this.inputTray,
                this.outputBin,
                this.useStdBin,
                this.layout,
                this.scalingType,
                this.reverse,
                this.orientation,
                this.excelScaling,
                this.labelPrintQuality,
                this.labelDiameter,
                this.cutOption
        )
    }

    override fun equals(other: Any?): Boolean {
        // Null and any value that is not a PrintParameter are never equal to this one.
        if (other !is PrintParameter) return false
        // Resolutions are compared by dpiX and dpiY rather than by object, so a clone equals its
        // source; labelDiameter relies on its own equals.
        return count == other.count
                && pdl == other.pdl
                && mediaSize == other.mediaSize
                && mediaType == other.mediaType
                && duplex == other.duplex
                && color == other.color
                && colorMode == other.colorMode
                && quality == other.quality
                && inputResolution.dpiX == other.inputResolution.dpiX
                && inputResolution.dpiY == other.inputResolution.dpiY
                && outputResolution.dpiX == other.outputResolution.dpiX
                && outputResolution.dpiY == other.outputResolution.dpiY
                && margin == other.margin
                && inputTray == other.inputTray
                && outputBin == other.outputBin
                && useStdBin == other.useStdBin
                && layout == other.layout
                && scalingType == other.scalingType
                && reverse == other.reverse
                && orientation == other.orientation
                && excelScaling == other.excelScaling
                && labelPrintQuality == other.labelPrintQuality
                && labelDiameter == other.labelDiameter
                && cutOption == other.cutOption
    }

    override fun hashCode(): Int {
        // Hashes the constructor fields in constructor order; a field added to equals must be
        // added here too, so that equal objects keep equal hashes.
        return Objects.hash(count, pdl, mediaSize, mediaType, duplex, color, colorMode,
                quality, inputResolution, outputResolution, margin, inputTray, outputBin, useStdBin,
                layout, scalingType, reverse, orientation, excelScaling, labelPrintQuality, labelDiameter, cutOption)
    }
}
