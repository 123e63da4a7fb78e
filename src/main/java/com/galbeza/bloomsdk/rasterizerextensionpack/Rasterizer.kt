package com.galbeza.bloomsdk.rasterizerextensionpack

import java.io.File

/**
 * [Rasterizer] は、渡されたファイルの特定ページを、画像ファイルにラスタライズします。
 */
interface Rasterizer : AutoCloseable {
    /** このインスタンスが担当する [RasterizeParameter] */
    var param: RasterizeParameter

    /** このインスタンスの [RasterizerType] */
    val type: RasterizerType

    /** ファイルに対応する [DocumentInfo] */
    fun getDocumentInfo(): DocumentInfo

    /**
     * 指定のページを [File] 画像にラスタライズします。
     *
     * @param pageIndex ページインデクス
     * @return ラスタライズした画像ファイル
     */
    fun rasterize(
        pageIndex: Int,
    ): File
}
