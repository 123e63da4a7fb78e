package com.galbeza.bloomsdk.rasterizerextensionpack.image

import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter
import java.io.File

/**
 * ImageRasterize의 설정값을 사용합니다.
 * @property cacheDir 래스터화된 이미지 캐시가 저장될 장소를 지정합니다.
 * @property width 이미지 가로 사이즈를 지정합니다.
 * @property height 이미지 세로 사이즈를 지정합니다.
 */
class ImageRasterizeParameter(
    /**src의 이미지 파일. (필수)*/
    imageFile: File,
    cacheDir: File,
    width: Int,
    height: Int
) : RasterizeParameter(imageFile, cacheDir, width, height, false)
