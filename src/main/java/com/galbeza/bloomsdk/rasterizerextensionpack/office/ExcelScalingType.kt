/*
 * The same five constants, in the same order, as PrintExcelScaling in print.caps.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

/**
 * Excel のシートの拡大縮小の指定。
 */
enum class ExcelScalingType {
    UseOriginalSetting,
    FitTo1Page,
    FitTo1PageWide,
    FitTo1PageTall,
    NoScaling
}
