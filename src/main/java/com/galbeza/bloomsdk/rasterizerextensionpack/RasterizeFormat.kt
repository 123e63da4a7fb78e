/*
 * Two constants without fields; ordinals follow declaration order, with JPEG first.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

/**
 * ラスタライズの出力画像の形式。
 */
enum class RasterizeFormat {
    JPEG,
    PNG
}
