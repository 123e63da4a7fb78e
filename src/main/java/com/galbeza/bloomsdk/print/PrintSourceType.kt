/*
 * Classifies print sources by kind and maps MIME types and file extensions onto those kinds. The
 * grouping properties overlap, so one value can be true for several of them. The companion holds
 * the accepted extension and MIME strings and a MIME-to-extension table. It also has three lookups
 * that lowercase their input and fall back to UNKNOWN or the bin extension when nothing matches.
 */
package com.galbeza.bloomsdk.print

import java.util.Locale

enum class PrintSourceType {

    /** 정의되지 않은 데이터 */
    UNKNOWN,

    /** 플러그인 이미지 */
    PLUGIN,

    /** 플러그인 라벨 */
    PLUGIN_LABEL,

    /** 스캔 데이터 */
    SCAN,

    /** 복사 데이터 */
    COPY,

    /** 이미지 데이터 */
    PHOTO,

    /** 워드 데이터 */
    WORD,

    /** 파워포인트 데이터 */
    POWERPOINT,

    /** 엑셀 데이터 */
    EXCEL,

    /** pdf 데이터 */
    PDF,

    /** text 데이터 */
    TEXT;

    /**
     * True for the three office kinds plus PDF and TEXT; photo, plugin, scan, copy and UNKNOWN
     * give false.
     */
    val isDocument: Boolean
        get() = isOffice || this == PDF || this == TEXT

    val isOffice: Boolean
        get() = this == WORD || this == POWERPOINT || this == EXCEL

    /**
     * PLUGIN counts as both a photo and a plugin, while PLUGIN_LABEL is only a plugin.
     */
    val isPhoto: Boolean
        get() = this == PHOTO || this == PLUGIN || this == SCAN || this == COPY

    val isPlugin: Boolean
        get() = this == PLUGIN || this == PLUGIN_LABEL

    companion object {
        const val extJpeg = "jpg"
        const val extJpg = "jpeg"
        const val extPng = "png"
        const val extGif = "gif"
        const val extBmp = "bmp"
        const val extDoc = "doc"
        const val extDocx = "docx"
        const val extPpt = "ppt"
        const val extPptx = "pptx"
        const val extXls = "xls"
        const val extXlsx = "xlsx"
        const val extPdf = "pdf"
        const val extTxt = "txt"
        const val extBin = "bin"

        const val mimeJpg = "image/jpg"
        const val mimeJpeg = "image/jpeg"
        const val mimePng = "image/png"
        const val mimeGif = "image/gif"
        const val mimeBmp = "image/bmp"
        const val mimeXWinBmp = "image/x-windows-bmp"
        const val mimeXmsBmp = "image/x-ms-bmp"
        const val mimeDoc = "application/msword"
        const val mimeDocx = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val mimePpt = "application/vnd.ms-powerpoint"
        const val mimePptx = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        const val mimeXls = "application/vnd.ms-excel"
        const val mimeXlsx = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
        const val mimePdf = "application/pdf"
        const val mimeTxt = "text/plain"
        const val mimeBinary = "application/octet-stream"

        /**
         * Several MIME strings share one extension: the three bitmap types all map to bmp.
         * mimeBinary has no entry, so it resolves through the fallback in extFromMime.
         */
        private val mimeExt = mapOf(
            Pair(mimeJpg, extJpg),
            Pair(mimeJpeg, extJpeg),
            Pair(mimePng, extPng),
            Pair(mimeGif, extGif),
            Pair(mimeBmp, extBmp),
            Pair(mimeXWinBmp, extBmp),
            Pair(mimeXmsBmp, extBmp),
            Pair(mimeDoc, extDoc),
            Pair(mimeDocx, extDocx),
            Pair(mimePpt, extPpt),
            Pair(mimePptx, extPptx),
            Pair(mimeXls, extXls),
            Pair(mimeXlsx, extXlsx),
            Pair(mimePdf, extPdf),
            Pair(mimeTxt, extTxt)
        )

        /**
         * Matches the whole lowercased string, so "IMAGE/PNG" gives PHOTO but a value with
         * parameters such as "text/plain; charset=utf-8" gives UNKNOWN.
         */
        fun fromMime(mime: String): PrintSourceType {
            return when (mime.lowercase(Locale.US)) {
                mimePng -> PHOTO
                mimeJpg -> PHOTO
                mimeJpeg -> PHOTO
                mimeGif -> PHOTO
                mimeBmp -> PHOTO
                mimeXWinBmp -> PHOTO
                mimeXmsBmp -> PHOTO
                mimeDoc -> WORD
                mimeDocx -> WORD
                mimePpt -> POWERPOINT
                mimePptx -> POWERPOINT
                mimeXls -> EXCEL
                mimeXlsx -> EXCEL
                mimePdf -> PDF
                mimeTxt -> TEXT
                else -> UNKNOWN
            }
        }

        /**
         * Expects the extension without a leading dot: "PDF" gives PDF, while ".pdf" gives
         * UNKNOWN.
         */
        fun fromExt(ext: String): PrintSourceType {
            return when (ext.lowercase(Locale.US)) {
                extJpg -> PHOTO
                extJpeg -> PHOTO
                extPng -> PHOTO
                extGif -> PHOTO
                extBmp -> PHOTO
                extDoc -> WORD
                extDocx -> WORD
                extPpt -> POWERPOINT
                extPptx -> POWERPOINT
                extXls -> EXCEL
                extXlsx -> EXCEL
                extPdf -> PDF
                extTxt -> TEXT
                else -> UNKNOWN
            }
        }

        /**
         * Any MIME type absent from mimeExt yields extBin; for example, "application/zip" gives
         * "bin".
         */
        fun extFromMime(mime: String): String {
            return mimeExt[mime.lowercase(Locale.US)] ?: extBin
        }
    }
}
