package com.galbeza.bloomsdk.rasterizerextensionpack

/**
 * type holds the rasterizer id and value one of the codes below, so callers branch on value, not
 * on the message text.
 */
open class RasterizeException(
    val type: Int,
    val value: Int,
    msg: String = "RasterizeException",
    e: Exception? = null
) : Exception(msg, e) {
    /**
     * Codes run 0 to 16 with no gaps, so a new code needs an unused number.
     */
    companion object {
        const val valueUnexpected = 0
        // open に失敗した
        const val valueOpenFailed = 1
        const val valueOutOfMemory = 2
        const val valueIoError = 3
        // open したが password を求めてきた
        const val valueEncrypted = 4
        // open したが password が間違えていた
        const val valuePwdWrong = 5
        // open したが size 制限を超える
        const val valueSizeOver = 6
        // open したが page 数を超える
        const val valuePagesOver = 7
        // open したが 対応フォーマットでない
        const val valueUnsupportedFormat = 8
        // サーバ接続
        const val valueServerConnection = 9
        // サーバダウン
        const val valueServerDown = 10
        // サーバ内部エラー
        const val valueServerInternal = 11
        // タイムアウト
        const val valueTimeout = 12
        // 指定のページが存在しない
        const val valueIndexOfBounds = 13
        // まだ準備ができていない
        const val valueNotYet = 14
        // 印刷不可の権限
        const val valuePrintNotAllowed = 15
        // 空き容量不足
        const val valueStorageFull = 16
    }
}
