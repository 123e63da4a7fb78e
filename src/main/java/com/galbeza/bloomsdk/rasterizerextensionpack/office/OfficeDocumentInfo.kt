/*
 * Gson fills this from JSON by the serialized keys: error code and detail, a nullable list of
 * Excel printer settings, and the total page count.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import com.google.gson.annotations.SerializedName

data class OfficeDocumentInfo(
    @SerializedName("errorCode")
    internal val errorCode: String,
    @SerializedName("errorDetail")
    internal val errorDetail: String,
    @SerializedName("ExcelPrinterSettingList")
    val excelPrinterSettingList: List<ExcelPrinterSetting>?,
    @SerializedName("TotalPageCount")
    val totalPageCount: Int
)
