/*
 * Holds one sheet's printer settings as mapped by Gson, whose SerializedName keys are the
 * capitalized property names, such as PageCount.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import com.google.gson.annotations.SerializedName

/**
 * pageOrientation is an integer code that ExcelOrientation.valueOf can convert, and paperSize is
 * an enum name for ExcelPaperSize.nameOf, where unmatched names give xlPaperUnknown.
 */
data class ExcelPrinterSetting(
    @SerializedName("PageCount")
    val pageCount: Int,
    @SerializedName("PageCountRange")
    val pageCountRange: String,
    @SerializedName("PageOrientation")
    val pageOrientation: Int,
    @SerializedName("PaperSize")
    val paperSize: String,
    @SerializedName("ScalingMode")
    val scalingMode: Int,
    @SerializedName("ScalingPageX")
    val scalingPageX: Int,
    @SerializedName("ScalingPageY")
    val scalingPageY: Int,
    @SerializedName("ScalingRanges")
    val scalingRanges: Int,
    @SerializedName("SheetEnabled")
    val sheetEnabled: Boolean,
    @SerializedName("SheetName")
    val sheetName: String
)
