/*
 * Applies one draft print choice (paper size, orientation and scaling) to every enabled sheet in a
 * list of ExcelPrinterSetting, and turns such a list into a PropertySettings XML string.
 * setExcelPrinterSetting builds a new list: enabled sheets become changed copies, while disabled
 * ones pass through as the same objects. toXmlPropertySettings wraps one ExcelSheet block per
 * entry, each built by toXmlPropertySetting. The object keeps no state, so the two internal
 * functions can run in any order or on their own.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import android.text.TextUtils

/**
 * Excel printer setting util
 *
 */
@Suppress("unused", "SpellCheckingInspection", "DeprecatedCallableAddReplaceWith")
object ExcelPrinterSettingUtil {

    /*
     * static constant
     */
    private const val dq = "\"" // EN Double Quote (0x0022)
    private const val lineFeed = "\n"
    /**
     * These are the scaling mode codes written as ExcelPrintSettingScalingMode: 0 scales by
     * percent and 1 fits to a page count; the same constants also fill the page counts below.
     */
    private const val scalingModePercent = 0
    private const val scalingModePages = 1
    /**
     * This is the page count given to the free axis in the one-direction fit modes, for example
     * FitTo1PageWide gives X=1 and Y=32767.
     */
    private const val maxPages = 32767
    /**
     * Any numeric field equal to -1 is left out of the XML entirely.
     */
    private const val rcUnknown = -1
    /**
     * Closes each numeric or paper-size PropertySetting and ends its line, so those entries need
     * no separate lineFeed.
     */
    private const val closeTag = "</PropertySetting>" + "\n"

    /**
     * funtion of setting draft print to ExcelPrinterSetting
     *
     * @param excelPrinterSettings List of ExcelPrinterSetting that specifying the printer settings.
     * @param paperSize ExcelPaperSize that specifying the paper size.
     * @param orientation Orientation that specifying the orientation.
     * @param scalingType ScalingType that specifying the scaling type.
     */
    internal fun setExcelPrinterSetting(
            excelPrinterSettings: List<ExcelPrinterSetting>, paperSize: ExcelPaperSize,
            orientation: ExcelOrientation, scalingType: ExcelScalingType):
                    List<ExcelPrinterSetting> {

        // The result is a fresh list with one entry per input, in input order; the input list is
        // never modified.
        val list = ArrayList<ExcelPrinterSetting>()

        for (excelSheet in excelPrinterSettings) {

            // Disabled sheets are added as the same object, so their orientation, paper size and
            // scaling stay unchanged.
            if (!excelSheet.sheetEnabled) {
                list.add(excelSheet)
                continue
            }

            // Starts from the sheet's current scaling, so the else branch keeps it as it is.
            var scalingMode: Int = excelSheet.scalingMode
            var scalingPageX: Int = excelSheet.scalingPageX
            var scalingPageY: Int = excelSheet.scalingPageY
            var scalingRanges: Int = excelSheet.scalingRanges

            //excel print setting
            when (scalingType) {
                // Example: a sheet at 75 percent (mode 0, ranges 75) becomes mode 1, ranges 0,
                // X=1, Y=1.
                ExcelScalingType.FitTo1Page -> {
                    scalingRanges = 0
                    scalingPageX = scalingModePages
                    scalingPageY = scalingModePages
                    scalingMode = scalingModePages
                }
                ExcelScalingType.FitTo1PageWide -> {
                    scalingRanges = 0
                    scalingPageX = scalingModePages
                    scalingPageY = maxPages
                    scalingMode = scalingModePages
                }
                ExcelScalingType.FitTo1PageTall -> {
                    scalingRanges = 0
                    scalingPageX = maxPages
                    scalingPageY = scalingModePages
                    scalingMode = scalingModePages
                }
                ExcelScalingType.NoScaling -> {
                    // Sets a fixed 100 percent in percent mode, with both page counts set to 0.
                    scalingRanges = 100
                    scalingPageX = scalingModePercent
                    scalingPageY = scalingModePercent
                    scalingMode = scalingModePercent
                }
                else -> {
                    // no process
                }
            }

            // change copy instanse
            val item = ExcelPrinterSetting(
                    excelSheet.pageCount,
                    excelSheet.pageCountRange,
                    orientation.value,
                    if(paperSize != ExcelPaperSize.xlPaperUnknown) paperSize.name else excelSheet.paperSize,
                    scalingMode,
                    scalingPageX,
                    scalingPageY,
                    scalingRanges,
                    excelSheet.sheetEnabled,
                    excelSheet.sheetName
            )
            // Each enabled copy always takes the new orientation value; the paper size is replaced
            // only when the argument is not xlPaperUnknown, otherwise the sheet's stored name
            // stays.
            list.add(item)
        }

        return list
    }

    /**
     * function of constructing an XML string of setting values.
     *
     * @param excelPrinterSettings target excel printer settings list.
     * @return xml string.
     */
    internal fun toXmlPropertySettings(excelPrinterSettings: List<ExcelPrinterSetting>) : String {

        val buffer = StringBuffer()

        // PropertySettings
        buffer.append("<PropertySettings Name=" + dq + "ExcelPrintSettings" + dq + ">").append(lineFeed)

        // PropertySetting
        for (item in excelPrinterSettings) {
            // Each sheet block already ends with a line feed, so this extra one leaves an empty
            // line between blocks.
            buffer.append(toXmlPropertySetting(item)).append(lineFeed)
        }

        //closeTag
        buffer.append("</PropertySettings>").append(lineFeed)

        return buffer.toString()
    }

    /**
     * function of constructing an XML string of each sheet infomation.
     *
     * @param excelSheetInfo target excel sheet infomation.
     * @return xml string.
     */
    private fun toXmlPropertySetting(excelSheetInfo: ExcelPrinterSetting) : String {

        // An empty sheet name is written as (null); others are escaped for the XML attribute.
        val buffer = StringBuffer()

        //ExcelSheet
        buffer.append(
                        "<ExcelSheet Name=" + dq
                        + (if (excelSheetInfo.sheetName.isNotEmpty())
                            TextUtils.htmlEncode(excelSheetInfo.sheetName) else "(null)")
                        + dq + ">"
                    ).append(lineFeed)

        /// ExcelPrintSettingSheetEnabled
        buffer.append("<PropertySetting Name=" + dq + "ExcelPrintSettingSheetEnabled" + dq + ">"
                + dq + excelSheetInfo.sheetEnabled + dq + "</PropertySetting>")
                .append(lineFeed)

        /// ScalingMode
        /// 0    (Percent)
        /// 1    (Pages)
        if (excelSheetInfo.scalingMode != rcUnknown) {
            // Numeric values are written unquoted, while the SheetEnabled and PageSize values are
            // wrapped in double quotes.
            buffer.append("<PropertySetting Name=" + dq + "ExcelPrintSettingScalingMode" + dq + ">")
                    .append(excelSheetInfo.scalingMode)
                    .append(closeTag)
        }

        /// ScalingRanges
        if (excelSheetInfo.scalingRanges != rcUnknown) {
            buffer.append("<PropertySetting Name=" + dq + "ExcelPrintSettingScalingRanges" + dq + ">")
                    .append(excelSheetInfo.scalingRanges)
                    .append(closeTag)
        }

        /// ScalingPageX
        if (excelSheetInfo.scalingPageX != rcUnknown) {
            buffer.append("<PropertySetting Name=" + dq + "ExcelPrintSettingScalingPageX" + dq + ">")
                    .append(excelSheetInfo.scalingPageX)
                    .append(closeTag)
        }

        /// ScalingPageY
        if (excelSheetInfo.scalingPageY != rcUnknown) {
            buffer.append("<PropertySetting Name=" + dq + "ExcelPrintSettingScalingPageY" + dq + ">")
                    .append(excelSheetInfo.scalingPageY)
                    .append(closeTag)
        }

        /// PageOrientation
        if (excelSheetInfo.pageOrientation != rcUnknown) {
            // For enabled sheets, pageOrientation holds the orientation.value set by
            // setExcelPrinterSetting.
            buffer.append("<PropertySetting Name=" + dq + "ExcelPrintSettingPageOrientation" + dq + ">")
                    .append(excelSheetInfo.pageOrientation)
                    .append(closeTag)
        }

        /// PageSize
        if (ExcelPaperSize.nameOf(excelSheetInfo.paperSize)
                        != ExcelPaperSize.xlPaperUnknown) {
            // Written only when ExcelPaperSize.nameOf of the stored name is not xlPaperUnknown;
            // the stored name itself is emitted, in quotes.
            buffer.append("<PropertySetting Name=" + dq + "ExcelPrintSettingPageSize" + dq + ">")
                    .append(dq + excelSheetInfo.paperSize + dq)
                    .append(closeTag)
        }

        //closeTag
        buffer.append("</ExcelSheet>").append(lineFeed)

        return buffer.toString()
    }
}
