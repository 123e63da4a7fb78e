package com.galbeza.bloomsdk.rasterizerextensionpack.office

import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo

/**
 * Excel의 설정값을 지정합니다.
 * @property excelPaperSize 엑셀 페이지 크기를 지정합니다.
 * @property excelScalingType 다음페이지와의 스케일링 각도를 지정합니다.
 * @property excelOrientation 수직, 수평 방향을 결정합니다.
 * @property documentInfo 대상 문서의 속성을 지정합니다.
 * @property fileId excel 파일의 각 페이지의 다완로더에서 각 페이지를 구분할 키값을 지정합니다.
 * @property convertId excel 파일의 래스터라이즈 변환간 해당 파일을 구분할 키값을 지정합니다.
 */
class ExcelParameter(
    /**엑셀 페이지 크기를 지정합니다.*/
    val excelPaperSize:ExcelPaperSize= ExcelPaperSize.xlPaperUnknown,
    /** 다음페이지와의 스케일링 각도를 지정합니다.*/
    val excelScalingType: ExcelScalingType= ExcelScalingType.UseOriginalSetting,
    /**수직, 수평 방향을 결정합니다.*/
    val excelOrientation:ExcelOrientation= ExcelOrientation.Portrait,

/**시트 미리보기 모드 여부를 지정합니다.*/
    val isSheetPreviewMode:Boolean=false,

    /**대상 문서의 속성을 지정합니다.*/
    val documentInfo: DocumentInfo? = null,

    /**excel 파일의 각 페이지의 다완로더에서 각 페이지를 구분할 키값을 지정합니다.*/
    val fileId:String = "",

    /**excel 파일의 래스터라이즈 변환간 해당 파일을 구분할 키값을 지정합니다.*/
    val convertId:String = ""
)
