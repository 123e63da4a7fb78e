package com.galbeza.bloomsdk.rasterizerextensionpack

import java.io.File

/**
 * ラスタライズの設定項目。
 *
 */
open class RasterizeParameter(
    /**
     * ラスタライズ対象のファイル
     */
    var srcFile: File,

    /**
     * ラスタライズの一時ファイルを保存するディレクトリ。
     */
    var cacheDir: File,

    /**
     * ラスタライズの出力画像の横幅 ( 単位: px )
     */
    var outputWidth: Int,

    /**
     * ラスタライズの出力画像の縦幅 ( 単位: px )
     */
    var outputHeight: Int,

    /**
     * 画像に対してアンチエイリアスをかけるか
     *
     * <br/>
     * <blockquote>
     * [true] を指定するとアンチエイリアスをかけます。<br/>
     *
     * [false] を指定するとアンチエイリアスを抑制します。<br/>
     * </blockquote>
     */
    var antialias: Boolean,
) {
}
