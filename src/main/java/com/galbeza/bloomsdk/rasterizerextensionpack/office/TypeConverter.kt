/*
 * Maps between the server's ExcelPrinterSetting and the SDK's ExcelSheetInfo, and builds the SDK
 * DocumentInfo from an OfficeDocumentInfo. Most fields copy across unchanged. The page range is
 * the exception: pageStart and pageEnd are joined into one "start-end" string one way and split
 * back by parsePageRange the other. Orientation is written as its value and read with valueOf, and
 * paper size is written by name and read with nameOf.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo

internal object TypeConverter {
    fun toExcelPrinterSetting(excelSheetInfo: ExcelSheetInfo): ExcelPrinterSetting =
        ExcelPrinterSetting(
            pageCount = excelSheetInfo.pageCount,
            pageCountRange = "${excelSheetInfo.pageStart}-${excelSheetInfo.pageEnd}",
            pageOrientation = excelSheetInfo.orientation.value,
            paperSize = excelSheetInfo.paperSize.name,
            scalingMode = excelSheetInfo.scalingMode,
            scalingPageX = excelSheetInfo.scalingPageX,
            scalingPageY = excelSheetInfo.scalingPageY,
            scalingRanges = excelSheetInfo.scalingRanges,
            sheetEnabled = excelSheetInfo.sheetEnabled,
            sheetName = excelSheetInfo.sheetName
        )

    fun toExcelSheetInfo(excelPrinterSetting: ExcelPrinterSetting): ExcelSheetInfo {
        parsePageRange(excelPrinterSetting.pageCountRange).apply {
            return ExcelSheetInfo(
                pageCount = excelPrinterSetting.pageCount,
                pageStart = this.first,
                pageEnd = this.second,
                orientation = ExcelOrientation.valueOf(excelPrinterSetting.pageOrientation),
                paperSize = ExcelPaperSize.nameOf(excelPrinterSetting.paperSize),
                scalingMode = excelPrinterSetting.scalingMode,
                scalingPageX = excelPrinterSetting.scalingPageX,
                scalingPageY = excelPrinterSetting.scalingPageY,
                scalingRanges = excelPrinterSetting.scalingRanges,
                sheetEnabled = excelPrinterSetting.sheetEnabled,
                sheetName = excelPrinterSetting.sheetName
            )
        }
    }

    /**
     * A null excelPrinterSettingList leaves excelSheetInfoList null; otherwise each setting
     * becomes one sheet info in the same order.
     */
    fun toDocumentInfo(documentInfo: OfficeDocumentInfo): DocumentInfo =
        DocumentInfo(
            totalPageCount = documentInfo.totalPageCount,
            excelSheetInfoList = documentInfo.excelPrinterSettingList?.map { toExcelSheetInfo(it) }
        )

    /**
     * Splits on every hyphen, so "3-7" gives (3, 7), while "5" or "1-2-3" gives (0, 0). A
     * non-numeric part makes toInt throw NumberFormatException.
     */
    private fun parsePageRange(pageCountRange: String): Pair<Int, Int> =
        with(pageCountRange.split("-")) {
            when (this.size) {
                2 -> {
                    val start = this[0].toInt()
                    val end = this[1].toInt()
                    Pair(start, end)
                }
                else -> Pair(0, 0)
            }
        }
}
