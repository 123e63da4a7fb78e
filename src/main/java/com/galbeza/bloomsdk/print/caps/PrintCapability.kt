/*
 * Holds one printer's supported options as mutable properties that callers fill in and read back,
 * with no validation. Lists start empty except scaling types, which start with every value, and
 * label print quality, which starts with two entries.
 */
package com.galbeza.bloomsdk.print.caps

import com.galbeza.bloomsdk.print.PrintScalingType

class PrintCapability {
    var iPrintDxNoRotateSupported: Boolean = false

    var engine: PrintEngineType = PrintEngineType.UNDEFINED

    var color: Array<PrintColor> = arrayOf()

    var colorMode: Array<PrintColorMode> = arrayOf()

    var duplex: Array<PrintDuplex> = arrayOf()

    var supportPDL: Array<PrintPDL> = arrayOf()

    var faceDirection: PrintFaceDirection = PrintFaceDirection.UNAVAILABLE

    var mediaSize: Array<PrintMediaSize> = arrayOf()

    var quality: Array<PrintQuality> = arrayOf()

    var mediaType: Array<PrintMediaType> = arrayOf()

    /**
     * Resolution is found in three lookups: PDL, then quality, then media type; a missing key at
     * any level gives null.
     */
    var outputResolution: Map<PrintPDL, Map<PrintQuality, Map<PrintMediaType, PrintResolution>>> = mapOf()

    var margin: Array<PrintMargin> = arrayOf()

    var inputTray: Array<PrintInputTray> = arrayOf()

    var inputTrayCapability: Map<PrintInputTray, Map<PrintMediaType, Array<PrintMediaSize>>> = mapOf()

    var outputBin: Array<PrintOutputBin> = arrayOf()

    var layout: Array<PrintLayout> = arrayOf()

    /**
     * Empty until set, so no copy count falls inside it.
     */
    var copies: IntRange = IntRange.EMPTY

    var scalingType: Array<PrintScalingType> = PrintScalingType.values()

    var orientation: Array<PrintOrientation> = arrayOf()

    var excelScaling: Array<PrintExcelScaling> = arrayOf()

    var labelPrintQuality: Array<LabelPrintQuality> = arrayOf(LabelPrintQuality.NORMAL, LabelPrintQuality.SLOW_DRY)

    var landscapeMediaSize: Array<PrintMediaSize> = arrayOf()

    var cuttableMediaSize: Array<PrintMediaSize> = arrayOf()

}
