/*
 * Translates print-side document and Excel sheet descriptions into the rasterizer extension's
 * types and back. Document conversion hands each sheet to the private sheet converters. Those copy
 * every field unchanged except orientation and paper size, which go through enum lookup tables.
 * Each table is built once and read both ways: forward by key, and backward by scanning for the
 * first entry with a matching value. Lookups that find nothing fall back to a fixed default
 * instead of failing.
 */
package com.galbeza.bloomsdk.print

import android.util.ArrayMap

import com.galbeza.bloomsdk.print.caps.PrintExcelScaling
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintOrientation
import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo
import com.galbeza.bloomsdk.print.excel.PrintExcelSheetInfo
import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelOrientation
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelPaperSize
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelScalingType
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelSheetInfo

object TypeConverter {
    /**
     * A null sheet list stays null and an empty one stays empty; page count, file id and convert
     * id are copied as they are.
     */
    fun toDocumentInfo(documentInfo: PrintDocumentInfo): DocumentInfo {
        return DocumentInfo(
            totalPageCount = documentInfo.totalPageCount,
            excelSheetInfoList = documentInfo.excelSheetInfoList?.map { toExcelSheetInfo(it) },
            fileId = documentInfo.fileId,
            convertId = documentInfo.convertId
        )
    }

    /**
     * With validateSheet true, the default, sheets with pageCount of zero or less are dropped
     * before conversion, so sheets with page counts 2, 0 and 5 yield two entries; false keeps
     * every sheet.
     */
    fun toPrintDocumentInfo(documentInfo: DocumentInfo, validateSheet: Boolean = true): PrintDocumentInfo {
        return PrintDocumentInfo(
            totalPageCount = documentInfo.totalPageCount,
            excelSheetInfoList = documentInfo.excelSheetInfoList?.filter {
                if (!validateSheet) {
                    return@filter true
                }
                it.pageCount > 0
            }?.map { toPrintExcelSheetInfo(it) },
            fileId = documentInfo.fileId,
            convertId = documentInfo.convertId
        )
    }

    /**
     * Only orientation and paper size are translated through the tables; scalingMode and the rest
     * pass straight through.
     */
    private fun toExcelSheetInfo(info: PrintExcelSheetInfo): ExcelSheetInfo {
        return ExcelSheetInfo(
            pageCount = info.pageCount,
            pageStart = info.pageStart,
            pageEnd = info.pageEnd,
            orientation = toExcelOrientation(info.orientation),
            paperSize = toExcelPaperSize(info.paperSize),
            scalingMode = info.scalingMode,
            scalingPageX = info.scalingPageX,
            scalingPageY = info.scalingPageY,
            scalingRanges = info.scalingRanges,
            sheetEnabled = info.sheetEnabled,
            sheetName = info.sheetName
        )
    }

    /**
     * Mirror of toExcelSheetInfo using the reverse lookups, so values missing from the tables come
     * back as Portrait or UNDEFINED.
     */
    private fun toPrintExcelSheetInfo(info: ExcelSheetInfo): PrintExcelSheetInfo {
        return PrintExcelSheetInfo(
            pageCount = info.pageCount,
            pageStart = info.pageStart,
            pageEnd = info.pageEnd,
            orientation = toPrintOrientation(info.orientation),
            paperSize = toPrintMediaSize(info.paperSize),
            scalingMode = info.scalingMode,
            scalingPageX = info.scalingPageX,
            scalingPageY = info.scalingPageY,
            scalingRanges = info.scalingRanges,
            sheetEnabled = info.sheetEnabled,
            sheetName = info.sheetName
        )
    }

    /**
     * One table drives both toExcelOrientation and toPrintOrientation, so a pair added here is
     * picked up in both directions.
     */
    private val toExcelOrientationMap: ArrayMap<PrintOrientation, ExcelOrientation> =
        ArrayMap<PrintOrientation, ExcelOrientation>().apply {
            put(PrintOrientation.Portrait, ExcelOrientation.Portrait)
            put(PrintOrientation.Landscape, ExcelOrientation.Landscape)
        }

    fun toExcelOrientation(orientation: PrintOrientation): ExcelOrientation {
        // Any PrintOrientation without an entry becomes Portrait.
        return toExcelOrientationMap[orientation] ?: ExcelOrientation.Portrait
    }

    private fun toPrintOrientation(orientation: ExcelOrientation): PrintOrientation {
        // Reverse lookup is a linear scan of the entries; if two keys ever shared a value, the
        // first in iteration order would win.
        return toExcelOrientationMap.entries.firstOrNull { orientation == it.value }?.key
            ?: PrintOrientation.Portrait
    }

    /**
     * Serves both paper-size directions; HALF_LETTER pairs with xlPaperStatement, and UNDEFINED
     * pairs with xlPaperUnknown so an unknown size survives a round trip.
     */
    private val toXlsPaperSizeMap: ArrayMap<PrintMediaSize, ExcelPaperSize> =
        ArrayMap<PrintMediaSize, ExcelPaperSize>().apply {
            put(PrintMediaSize.A3, ExcelPaperSize.xlPaperA3)
            put(PrintMediaSize.A4, ExcelPaperSize.xlPaperA4)
            put(PrintMediaSize.A5, ExcelPaperSize.xlPaperA5)
            put(PrintMediaSize.A6, ExcelPaperSize.xlPaperA6)
            put(PrintMediaSize.C5, ExcelPaperSize.xlPaperEnvelopeC5)
            put(PrintMediaSize.DL, ExcelPaperSize.xlPaperEnvelopeDL)
            put(PrintMediaSize.EXECUTIVE, ExcelPaperSize.xlPaperExecutive)
            put(PrintMediaSize.FOLIO, ExcelPaperSize.xlPaperFolio)
            put(PrintMediaSize.LEDGER, ExcelPaperSize.xlPaperLedger)
            put(PrintMediaSize.LEGAL, ExcelPaperSize.xlPaperLegal)
            put(PrintMediaSize.LETTER, ExcelPaperSize.xlPaperLetter)
            put(PrintMediaSize.HALF_LETTER, ExcelPaperSize.xlPaperStatement)
            put(PrintMediaSize.UNDEFINED, ExcelPaperSize.xlPaperUnknown)
        }

    private fun toExcelPaperSize(size: PrintMediaSize): ExcelPaperSize {
        return toXlsPaperSizeMap[size] ?: ExcelPaperSize.xlPaperUnknown
    }

    private fun toPrintMediaSize(size: ExcelPaperSize): PrintMediaSize {
        // Any ExcelPaperSize not listed as a value comes back as UNDEFINED, the same result
        // xlPaperUnknown gives through its entry.
        return toXlsPaperSizeMap.entries.firstOrNull { size == it.value }?.key
            ?: PrintMediaSize.UNDEFINED
    }

    private val toExcelScalingTypeMap: ArrayMap<PrintExcelScaling, ExcelScalingType> =
        ArrayMap<PrintExcelScaling, ExcelScalingType>().apply {
            put(PrintExcelScaling.UseOriginalSetting, ExcelScalingType.UseOriginalSetting)
            put(PrintExcelScaling.FitTo1Page, ExcelScalingType.FitTo1Page)
            put(PrintExcelScaling.FitTo1PageWide, ExcelScalingType.FitTo1PageWide)
            put(PrintExcelScaling.FitTo1PageTall, ExcelScalingType.FitTo1PageTall)
            put(PrintExcelScaling.NoScaling, ExcelScalingType.NoScaling)
        }

    fun toExcelScaling(scaling: PrintExcelScaling): ExcelScalingType {
        // Forward only; a scaling option without an entry maps to UseOriginalSetting.
        return toExcelScalingTypeMap[scaling] ?: ExcelScalingType.UseOriginalSetting
    }
}
