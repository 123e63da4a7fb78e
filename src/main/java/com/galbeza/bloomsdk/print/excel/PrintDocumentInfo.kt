/*
 * Carries a document's page count and per-sheet Excel print settings as a Parcelable; clone copies
 * each sheet so that onSheetSelected can flip sheetEnabled on the copy only.
 */
package com.galbeza.bloomsdk.print.excel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PrintDocumentInfo(
    val totalPageCount: Int = 0,
    val excelSheetInfoList: List<PrintExcelSheetInfo>? = null,
    internal var fileId: String = "",
    internal var convertId: String = ""
) : Parcelable {

    /** 복사 생성자 */
    fun clone(): PrintDocumentInfo {

        // Cloning each sheet keeps the original's mutable sheetEnabled untouched; a null list
        // stays null.
        val sheetInfoList = excelSheetInfoList?.map { it.clone() }

        return PrintDocumentInfo(
            totalPageCount = totalPageCount,
            excelSheetInfoList = sheetInfoList,
            fileId = fileId,
            convertId = convertId
        )
    }

    /** Returns a copy in which only the sheet at the given index is enabled */
    fun onSheetSelected(selectSheetIndex: Int) = clone().also {
        // Selecting index 1 of three sheets yields false, true, false; an out-of-range index
        // disables all of them.
        it.excelSheetInfoList?.forEachIndexed { index, sheet ->
            sheet.sheetEnabled = (selectSheetIndex == index)
        }
    }
}
