/*
 * Its five constants match ExcelScalingType's constants by name and order.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintExcelScaling {
    UseOriginalSetting,
    FitTo1Page,
    FitTo1PageWide,
    FitTo1PageTall,
    NoScaling
}
