/*
 * Holds the analysis inputs: spreadsheet and cache files, plus defaulted DPI values, retry count
 * and millisecond timeout.
 */
package com.galbeza.bloomsdk.print.excel

import java.io.File

data class ExcelAnalyzeParameter(
    val excelFile: File,
    val cacheDir: File,
    val dpiX: Int = 150,
    val dpiY: Int = 150,
    val retry: Int = 30,
    val timeoutMs: Int = 120_000,
)
