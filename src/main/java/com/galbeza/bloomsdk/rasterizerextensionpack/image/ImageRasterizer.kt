/*
 * Serves an image through the Rasterizer interface without converting it. It always reports one
 * page and returns the source file itself as the raster, so close has nothing to release.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.image

import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.Rasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizerType
import java.io.File

/**이미지 래스터라이저입니다. */
class ImageRasterizer(param: ImageRasterizeParameter) : Rasterizer {
    override var param: RasterizeParameter = param

    override val type: RasterizerType
        get() = RasterizerType.IMAGE
    override fun getDocumentInfo(): DocumentInfo = DocumentInfo(1)

    /**
     * pageIndex is ignored, so any index, including an out-of-range one, returns the current
     * param.srcFile without writing to cacheDir.
     */
    override fun rasterize(pageIndex: Int): File {
        return param.srcFile
    }

    override fun close() {
        /* NO-OP */
    }
}
