package com.galbeza.bloomsdk.print.excel

import android.os.Parcelable
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintOrientation
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PrintExcelSheetInfo(
    /** page count: 전체 페이지 수 */
    val pageCount: Int,

    /** page start: 시작 페이지 번호 */
    val pageStart: Int,

    /** page end: 종료 페이지 번호 */
    val pageEnd: Int,

    /** page orientation */
    var orientation: PrintOrientation,

    /** 용지 크기 */
    var paperSize: PrintMediaSize,

    /** 인쇄범위 */
    val scalingMode: Int,

    /** 지정 영역의 시작 페이지번호 */
    val scalingPageX: Int,

    /** 지정 영역의 종료 페이지번호 */
    val scalingPageY: Int,

    /** 다중 영역 갯수 */
    val scalingRanges: Int,

    /** 인쇄 대상 시트 ON/OFF */
    var sheetEnabled: Boolean,

    /** 시트명 */
    val sheetName: String,

    /** 시트 미리보기 이미지 */
    var thumbnail: String = ""
) : Parcelable {

    /**
     * A fresh instance, so its var fields (sheetEnabled, orientation, paperSize, thumbnail) can
     * change without touching the source. The orientation and paperSize objects themselves are
     * passed as the same references, not duplicated.
     */
    fun clone() = PrintExcelSheetInfo(
        pageCount,
        pageStart,
        pageEnd,
        orientation,
        paperSize,
        scalingMode,
        scalingPageX,
        scalingPageY,
        scalingRanges,
        sheetEnabled,
        sheetName,
        thumbnail
    )
}
