package com.galbeza.bloomsdk.rasterizerextensionpack.office

import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeFormat
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter

import java.io.File

/**
 * [RasterizeParameter]에 비해서 office lib에 필요한 설정 값들이 추가된 버전
 *
 * @property dpiX office lib에서 변환 할 때 필요한 설정 값입니다.
 * @property dpiY office lib에서 변환 할 때 필요한 설정 값입니다.
 * @property excelParameter office lib에서 엑셀 문서를 변환 할 때 사용하는 설정 값입니다.
 * @property outputFormat PNG 또는 JPEG 선택 할 수 있는 설정 값입니다.
 */
class OfficeRasterizeParameter(
    officeFile: File,
    cacheDir: File,
    val dpiX: Int,
    val dpiY: Int,
    val excelParameter: ExcelParameter? = null,
    val outputFormat: RasterizeFormat = RasterizeFormat.JPEG
) : RasterizeParameter(
    officeFile,
    cacheDir,
    0,
    0,
    false
)
