/*
 * Holds the sheet preview flag, which defaults to true, and optional per-sheet printer settings.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

data class Excel2ImageParameter(
    val isSheetPreviewMode: Boolean = true,
    val excelPrinterSettings: List<ExcelPrinterSetting>? = null
)
