/*
 * Rasterizes doc, ppt and xls family files by sending them to a conversion server through
 * Office2ImageClient, returning each converted page as a File. The constructor validates the
 * parameter, creates the client, reads the server's capability and checks the file size against
 * its per-format limit. getDocumentInfo uploads, converts and analyzes the file, caching the
 * analysis until param is replaced, and rasterize then fetches one page at a time. Failures are
 * mapped to RasterizeException values, and close drops the client, after which both calls report
 * valueUnexpected.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import com.galbeza.bloomsdk.rasterizerextensionpack.DocumentInfo
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeFormat
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeNotYetException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.Rasterizer
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizerType

import java.io.File
import java.net.UnknownHostException
import java.util.Locale

import org.koin.ext.isInt

import retrofit2.HttpException

class OfficeRasterizer @Throws(RasterizeException::class) constructor(param: OfficeRasterizeParameter) : Rasterizer {

    companion object {
        /**
         * Turns the server's kilobyte limits into the byte count that File.length() returns.
         */
        private const val kb2Byte = 1024

        private const val extPpt = "ppt"
        private const val extPptx = "pptx"
        private const val extDoc = "doc"
        private const val extDocx = "docx"
        private const val extXls = "xls"
        private const val extXlsx = "xlsx"

        /**
         * 変換サーバーへのアクセスに使用するユーザーエージェントを設定する。
         *
         * [ua] [Office2ImageUserAgent]
         */
        fun setUserAgent(ua: Office2ImageUserAgent) {
            Office2ImageService.setUserAgent(ua)
        }
    }

    override val type = RasterizerType.OFFICE

    /**
     * Accepts only OfficeRasterizeParameter, throwing IllegalArgumentException otherwise, and
     * pushes a freshly built server parameter into a live client. Validation and the size check
     * run only in the constructor, not here. The initializer writes the backing field directly, so
     * this setter is not called during construction.
     */
    override var param: RasterizeParameter = param
        set(v) {
            if (v !is OfficeRasterizeParameter) throw IllegalArgumentException("Not a OfficeRasterizeParameter")
            field = v
            // The cached info belongs to the previous file.
            documentInfo = null
            client?.param = createOffice2ImageParameter(v)
        }

    /**
     * Stays null until initRenderer sets it and again after close; getDocumentInfo and rasterize
     * report valueUnexpected when it is null.
     */
    private var client: Office2ImageClient? = null

    /**
     * Server limits read once in initRenderer; getMaxSizeKb and getMaxPages treat a missing
     * capability as a limit of 0.
     */
    private var capability: Office2ImageCapability? = null

    /**
     * Analysis reused across getDocumentInfo calls; once set, rasterize also checks page indices
     * against its totalPageCount.
     */
    private var documentInfo: DocumentInfo? = null

    /**
     * Rejects a missing or unreadable source, an extension not starting with doc, ppt or xls
     * ignoring case (so docx, PPTX and docm all pass), a cache directory that cannot be written,
     * or a dpi below 1 on either axis.
     */
    private fun validateParameter(): Boolean {
        if (this.param !is OfficeRasterizeParameter) return false
        param.apply {
            if ((!srcFile.exists()) or (!srcFile.canRead())) return false
            srcFile.extension.let { ext ->
                if (!ext.startsWith(extDoc, true) && !ext.startsWith(extPpt, true) &&
                    !ext.startsWith(extXls, true)
                ) return false
            }
            if ((!cacheDir.exists()) or (!cacheDir.canWrite())) return false
            (param as OfficeRasterizeParameter).apply {
                if ((dpiX < 1) or (dpiY < 1)) return false
            }
        }
        return true
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this block must
     * stay below the null-initialized fields; placed above them, their initializers would wipe the
     * client set here.
     */
    init {
        if (validateParameter().not()) {
            throw create(RasterizeException.valueOpenFailed)
        }
        initRenderer()
    }

    /**
     * The capability must be read before assertFileSize, because the size limit comes from it. Any
     * failure, the size check's own RasterizeException included, goes through
     * exchangeToRasterizerException, so the constructor only throws mapped exceptions.
     */
    @Throws(RasterizeException::class)
    private fun initRenderer() {
        param.apply {
            client = Office2ImageClient(createOffice2ImageParameter(this as OfficeRasterizeParameter)).also { c ->
                try {
                    this@OfficeRasterizer.capability = c.capability
                    assertFileSize()
                } catch (e: Exception) {
                    throw exchangeToRasterizerException(e)
                }
            }
        }
    }

    /**
     * 文書情報を取得する
     *
     * [DocumentInfo]
     */
    override fun getDocumentInfo(): DocumentInfo {
        try {
            client?.apply {
                // Upload and convert run on every call, so fileId and convertId are refreshed even
                // when the cached info is reused; analyze runs only when nothing is cached, that
                // is, on the first call or after param changes.
                val fileId = upload()
                val convertId = convert()
                documentInfo ?: run { documentInfo = TypeConverter.toDocumentInfo(analyze()) }
                documentInfo?.apply {
                    this.fileId = fileId
                    this.convertId = convertId
                } ?: throw create(RasterizeException.valueOpenFailed)
                return documentInfo!!
            } ?: throw create(RasterizeException.valueUnexpected)
        } catch (e: Exception) {
            throw exchangeToRasterizerException(e)
        }
    }

    /**
     * ページ単位で順次変換する
     *
     * [pageIndex] `0` 始まり
     * [File] 画像ファイル
     */
    override fun rasterize(pageIndex: Int): File = client?.run {
        try {
            // Without a prior getDocumentInfo call there is no page count, so no bounds check is
            // made and the index goes straight to the client. With totalPageCount 5, indices 0 to
            // 4 pass and 5 or -1 throw valueIndexOfBounds.
            documentInfo?.totalPageCount?.let {
                if (pageIndex < 0 || it <= pageIndex) {
                    throw create(RasterizeException.valueIndexOfBounds)
                }
            }
            File(getConvertedData(pageIndex))
        } catch (e: Exception) {
            throw exchangeToRasterizerException(e)
        }
    } ?: throw create(RasterizeException.valueUnexpected)

    /**
     * レンダラーを閉鎖する。
     */
    override fun close() {
        try {
            // Once client is cleared, getDocumentInfo and rasterize throw valueUnexpected and a
            // param change no longer reaches any client.
            client?.cancelProcess()
            client = null
        } catch (e: Exception) {
            // 終了処理中の例外は無視する
        }
    }

    /**
     * Compares bytes against a kilobyte limit: a 10240 KB limit allows up to 10,485,760 bytes. A
     * limit of 0 rejects any non-empty file.
     */
    @Throws(RasterizeException::class)
    private fun assertFileSize() {
        param.apply {
            if (srcFile.length() > getMaxSizeKb() * kb2Byte) {
                throw create(RasterizeException.valueSizeOver, "${getMaxSizeKb()}")
            }
        }
    }

    /**
     * Copies the file, cache and dpi settings and maps the output format one to one. Without an
     * excel parameter, both the Excel options and inheritInfo are null. With one, inheritInfo
     * carries its fileId and convertId, and the printer settings are rebuilt from its sheet list
     * through TypeConverter and ExcelPrinterSettingUtil with the chosen paper size, orientation
     * and scaling, or stay null when there is no list.
     */
    private fun createOffice2ImageParameter(param: OfficeRasterizeParameter) = param.run {
        Office2ImageParameter(
            officeFile = srcFile,
            cacheDir = cacheDir,
            dpiX = dpiX,
            dpiY = dpiY,
            excel2ImageParameter = let {
                val excelParameter = excelParameter ?: return@let null
                val isSheetPreviewMode = excelParameter.isSheetPreviewMode
                val excelPrinterSettingList =
                    excelParameter.documentInfo?.excelSheetInfoList?.let {
                        excelParameter.run {
                            ExcelPrinterSettingUtil.setExcelPrinterSetting(
                                excelPrinterSettings = it.map { TypeConverter.toExcelPrinterSetting(it) },
                                paperSize = excelParameter.excelPaperSize,
                                orientation = excelParameter.excelOrientation,
                                scalingType = excelParameter.excelScalingType
                            )
                        }
                    }
                Excel2ImageParameter(isSheetPreviewMode, excelPrinterSettingList)
            },
            inheritInfo = excelParameter?.let { Office2ImageInheritInfo(it.fileId, it.convertId) },
            outputFormat = when (param.outputFormat) {
                RasterizeFormat.JPEG -> OfficeOutputFormat.JPEG
                RasterizeFormat.PNG -> OfficeOutputFormat.PNG
            }
        )
    }

    /**
     * Returns a RasterizeException unchanged and throws for every other type, so callers wrap the
     * call in throw either way. Branches are tried in order, so each specific Office2Image type is
     * tested before the general Office2ImageException. The size-over and pages-over results carry
     * the current limit as their message. For HTTP errors, 503 becomes valueServerInternal, 404
     * valueUnexpected, and a status outside 400 to 599 valueServerConnection.
     */
    private fun exchangeToRasterizerException(e: Exception): RasterizeException {
        when (e) {
            is RasterizeException -> return e
            is Office2ImageSvrNotYetException -> throw RasterizeNotYetException(
                RasterizerType.OFFICE.id, e.leftTime, "Convert process not completed yet, wait..."
            )
            is Office2ImageSvrException ->
                when (e.errorCode) {
                    Office2ImageClient.rcWrongParamFileType,
                    Office2ImageClient.rcConvertErrorGeneric,
                    Office2ImageClient.rcConvertErrorBrokenFile,
                    Office2ImageClient.rcConvertErrorEditDenied,
                    Office2ImageClient.rcConvertErrorIRM,
                    Office2ImageClient.rcConvertErrorUnPrintable ->
                        throw create(RasterizeException.valueUnsupportedFormat, "errorCode: ${e.errorCode}", e)
                    Office2ImageClient.rcWrongParamGeneric,
                    Office2ImageClient.rcWrongParamArgs,
                    Office2ImageClient.rcWrongParamService,
                    Office2ImageClient.rcWrongParamFileId,
                    Office2ImageClient.rcWrongParamConvertId,
                    Office2ImageClient.rcAppExceptionEngineStartFailed,
                    Office2ImageClient.rcSorryServerGeneric ->
                        throw create(RasterizeException.valueServerDown, "errorCode: ${e.errorCode}", e)
                    Office2ImageClient.rcConvertErrorEncrypted ->
                        throw create(RasterizeException.valueOpenFailed, "errorCode: ${e.errorCode}", e)
                    Office2ImageClient.rcWrongParamOutOfSize, Office2ImageClient.rcWrongParamOfficeOutOfSize -> //ファイルサイズ超過
                        throw create(RasterizeException.valueSizeOver, "${getMaxSizeKb()}")
                    Office2ImageClient.rcWrongParamOfficeOutOfPage -> //ページ数超過
                        throw create(RasterizeException.valuePagesOver, "${getMaxPages()}")
                    else ->
                        throw create(RasterizeException.valueServerInternal, "errorCode: ${e.errorCode}", e)
                }
            is Office2ImageHttpException ->
                when (e.httpStatusCode) {
                    in 500..599 -> //サーバーエラー
                        throw create(RasterizeException.valueServerInternal, "http status code: ${e.httpStatusCode}", e)
                    in 400..499 -> //クライアントエラー
                        throw create(RasterizeException.valueUnexpected, "http status code: ${e.httpStatusCode}", e)
                    else ->
                        throw create(RasterizeException.valueServerConnection, "http status code: ${e.httpStatusCode}", e)
                }
            is Office2ImageNoResponseException -> {
                throw create(RasterizeException.valueServerConnection, "Cannot connect to convert server", e)
            }
            is Office2ImageIOException -> {
                // Every Office2ImageIOException is reported as valueStorageFull, whatever its
                // underlying cause.
                throw create(RasterizeException.valueStorageFull, "no space left on device", e)
            }
            is Office2ImageException ->
                throw create(RasterizeException.valueServerConnection, "Unexpected error occurred during rasterize office", e)
            is HttpException ->
                throw create(RasterizeException.valueServerConnection, e.message(), e)
            is UnknownHostException ->
                throw create(RasterizeException.valueServerConnection, e.toString(), e)
            is java.net.ConnectException ->
                throw create(RasterizeException.valueServerConnection, e.toString(), e)
            is java.net.SocketException ->
                throw create(RasterizeException.valueServerConnection, e.toString(), e)
            is java.net.SocketTimeoutException ->
                throw create(RasterizeException.valueServerConnection, e.toString(), e)
            else ->
                throw create(RasterizeException.valueUnexpected, e.toString(), e)
        }
    }

    /**
     * ファイルサイズ上限(KB)を取得する
     */
    private fun getMaxSizeKb(): Int = this.capability?.run {
        // Capability limits are strings. For report.DOCX the extension lowercases to docx, and a
        // wordMaxSize of "10240" gives 10240. A non-integer string, an extension outside the six
        // listed or no capability gives 0. Locale.US keeps the lowercasing independent of the
        // device locale.
        when (this@OfficeRasterizer.param.srcFile.extension.lowercase(Locale.US)) {
            extDoc, extDocx -> if (wordMaxSize.isInt()) wordMaxSize.toInt() else 0
            extPpt, extPptx -> if (powerpointMaxSize.isInt()) powerpointMaxSize.toInt() else 0
            extXls, extXlsx -> if (excelMaxSize.isInt()) excelMaxSize.toInt() else 0
            else -> 0
        }
    } ?: 0

    /**
     * ファイルページ数上限を取得する
     */
    private fun getMaxPages(): Int = this.capability?.run {
        // Same lookup as getMaxSizeKb but over the page limits; used only for the pages-over
        // message.
        when (this@OfficeRasterizer.param.srcFile.extension.lowercase(Locale.US)) {
            extDoc, extDocx -> if (wordMaxPage.isInt()) wordMaxPage.toInt() else 0
            extPpt, extPptx -> if (powerpointMaxPage.isInt()) powerpointMaxPage.toInt() else 0
            extXls, extXlsx -> if (excelMaxPage.isInt()) excelMaxPage.toInt() else 0
            else -> 0
        }
    } ?: 0

    /**
     * Tags each error with the OFFICE rasterizer id; calls without a message, such as the
     * constructor's valueOpenFailed, get the generic default.
     */
    private fun create(
        err: Int,
        message: String = "Error occurred during rasterize office",
        cause: Exception? = null
    ): RasterizeException =
        RasterizeException(RasterizerType.OFFICE.id, err, message, cause)
}
