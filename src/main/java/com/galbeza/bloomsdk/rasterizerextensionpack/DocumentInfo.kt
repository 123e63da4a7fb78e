/*
 * Carries a document's page count, an optional Excel sheet list, and mutable file and convert ids.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelSheetInfo

data class DocumentInfo(
    val totalPageCount: Int,
    val excelSheetInfoList: List<ExcelSheetInfo>? = null,
    // ★ 本来利用する際には必須ではない
    var fileId: String = "",
    // ★ 本来利用する際には必須ではない
    var convertId: String = "",
)
