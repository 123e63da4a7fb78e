package com.galbeza.bloomsdk.rasterizerextensionpack

/**
 * ラスタライザの種類。id は [RasterizeException.type] に入る。
 */
enum class RasterizerType(val id: Int) {
    PDF(1),
    OFFICE(2),
    TEXT(3),
    IMAGE(4)
}
