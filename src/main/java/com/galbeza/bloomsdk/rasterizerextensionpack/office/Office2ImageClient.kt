/*
 * Drives a server-side conversion of an office file into page images over blocking Retrofit calls.
 * The usual order is upload (get a file id, then post the file), convert (post XML settings and
 * keep the returned convert id), optionally analyze, then getConvertedData for each page, which
 * saves an image into the cache directory and returns its path. The fileId and convertId fields
 * carry state between these steps. They can be seeded from param.inheritInfo, are reset whenever
 * param is reassigned, and a non-blank value makes upload or convert return at once. Every request
 * passes through executeGetJson or executeGetStream, which record the call for cancelProcess,
 * check HTTP status, content type and the server's error code, and wrap failures in
 * Office2ImageException types.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import android.system.ErrnoException
import android.system.OsConstants
import android.webkit.MimeTypeMap
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import java.io.File
import java.io.IOException
import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import okio.source

/**
 * Each instance tracks the ids of one document at a time, and every public method blocks until the
 * server replies.
 */
internal class Office2ImageClient(param: Office2ImageParameter) {
    companion object {
        private const val contentTypeJson = "application/json;charset=UTF-8"
        private const val mimeStreaming = "application/octet-stream"
        const val mimeDoc = "application/msword"
        const val mimeDocx = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
        const val mimePpt = "application/vnd.ms-powerpoint"
        const val mimePptx = "application/vnd.openxmlformats-officedocument.presentationml.presentation"
        const val mimeXls = "application/vnd.ms-excel"
        const val mimeXlsx = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

        /**
         * Full result codes are five characters, built by checkErrorCode from errorCode followed
         * by errorDetail; for example "01" plus "000" gives rcNotYetGeneric.
         */
        private const val rcNormalGeneric = "00000"

        const val rcNotYetGeneric = "01000"

        const val rcWarningGeneric = "04000"

        const val rcConvertErrorGeneric = "03000"
        const val rcConvertErrorBrokenFile = "03001" // 破損ファイルです
        const val rcConvertErrorEncrypted = "03002" // パスワード保護
        const val rcConvertErrorEditDenied = "03003" // 編集制限
        const val rcConvertErrorIRM = "03004" // IRM保護
        const val rcConvertErrorUnPrintable = "03005" // 印刷不可

        const val rcAppExceptionEngineStartFailed = "05001" // エンジン起動に失敗しました
        const val rcAppExceptionInvalidPageSettings = "05002" // 不正ページの指定です
        const val rcAppExceptionNoHistory = "05003" // 変換履歴がありません
        const val rcAppExceptionExpired = "05004" // 有効期限切れです
        const val rcAppExceptionFileConflict = "05005" // ファイル競合です
        const val rcAppExceptionOutOfData = "05006"

        const val rcInternalErrorGeneric = "40000"

        const val rcSorryServerGeneric = "99000"

        const val rcWrongParamGeneric = "02000"
        const val rcWrongParamArgs = "02001" // argsパラメータの指定に問題があります
        const val rcWrongParamService = "02002" // serviceパラメータの指定に問題があります
        const val rcWrongParamFileType = "02003" // 非対応のファイルタイプです
        const val rcWrongParamOutOfSize = "02004"
        const val rcWrongParamFileId = "02005" // ファイルIDの指定が不正です
        const val rcWrongParamConvertId = "02006" // 変換IDの指定が不正です
        const val rcWrongParamOfficeOutOfSize = "02011"
        const val rcWrongParamOfficeOutOfPage = "02012"

        /**
         * These are two-character category prefixes, the first two characters of the full codes
         * above; rcConvertError, for example, begins rcConvertErrorEncrypted.
         */
        private const val rcNormal = "00"
        private const val rcNotYet = "01"
        private const val rcWarning = "04"
        private const val rcConvertError = "03"
        private const val rcAppException = "05"
        private const val rcInternalError = "40"
        private const val rcSorryServer = "99"
        private const val rcWrongParam = "02"

        private const val tag = "Office2ImageClient"

        /**
         * Wait in seconds reported by a not-yet reply when the server sends no leftTime.
         */
        private const val waitSecMin = 1

        private const val partKeyConvertBasicParam = "convertBasicParam"
        private const val partKeyFileId = "fileId"
        private const val partKeyFileKind = "fileKind"
        private const val partKeyFile = "file"
        private const val partKeyOutputFormat = "outputFormat"
        private const val partKeyDownloadType = "downloadType"
        private const val partKeyTransferType = "transferType"
        private const val partKeyFromPage = "from"
        private const val partKeyConvertId = "convertId"
        private const val partValFileKindAuto = "auto"
        private const val partValFileKindExcel = "excel"
        private const val partValFileKindWord = "word"
        private const val partValFileKindPowerPoint = "powerpoint"
        /**
         * These form values are sent as the literal strings shown, so getConvertedData always
         * requests the single-part, non-chunked download.
         */
        private const val partValOutputFormatJpeg = "0"
        private const val partValDownloadTypeSinglePart = "0"
        private const val partValTransferTypeNoChunked = "0"

        private const val jsonKeyFileId = "fileId"
        private const val jsonKeyErrorCode = "errorCode"
        private const val jsonKeyErrorDetail = "errorDetail"
        private const val jsonKeyLeftTime = "leftTime"
        private const val jsonKeyConvertId = "convertId"

        /**
         * Format arguments, in order: engine name, fileId, numeric format, first and last page,
         * DPI X and Y, the sheet-preview flag (wrapped in literal quotes) and any extra
         * printer-settings XML; %n appends the platform line separator.
         */
        private const val xmlFormatBase =
            "<?xml version  =\"1.0\" encoding =\"UTF-8\"?><Parameter><SeqName id  =\"%s\"><FileIdList><fileId>%s</fileId></FileIdList><PropertySetting Name =\"DocumentConvertFormat\">%d</PropertySetting><PropertySetting Name =\"DocumentPageRanges\">%d-%d</PropertySetting><PropertySetting Name =\"ConvertResolutionResolutionX\">%d</PropertySetting><PropertySetting Name =\"ConvertResolutionResolutionY\">%d</PropertySetting><PropertySetting Name =\"ExcelPrintMode\">\"%s\"</PropertySetting>%s</SeqName></Parameter>%n"
        /**
         * Same as xmlFormatBase without the DocumentPageRanges setting and without the trailing
         * %n.
         */
        private const val xmlFormatBaseNoRange =
            "<?xml version  =\"1.0\" encoding =\"UTF-8\"?><Parameter><SeqName id  =\"%s\"><FileIdList><fileId>%s</fileId></FileIdList><PropertySetting Name =\"DocumentConvertFormat\">%d</PropertySetting><PropertySetting Name =\"ConvertResolutionResolutionX\">%d</PropertySetting><PropertySetting Name =\"ConvertResolutionResolutionY\">%d</PropertySetting><PropertySetting Name =\"ExcelPrintMode\">\"%s\"</PropertySetting>%s</SeqName></Parameter>"
    }

    /**
     * Filled on the first read of capability and never cleared, even when param changes.
     */
    private var cachedCapability: Office2ImageCapability? = null
    /**
     * The last call started by either execute helper; cancelProcess uses it to abort a request
     * still in flight.
     */
    private var currentCall: retrofit2.Call<ResponseBody>? = null

    internal var param: Office2ImageParameter = param
        set(value) {
            // Reassigning param takes the ids from the new inheritInfo, or empties them, so the
            // next upload and convert contact the server again instead of reusing the old
            // document's ids.
            field = value
            fileId = value.inheritInfo?.fileId ?: ""
            convertId = value.inheritInfo?.convertId ?: ""
        }

    /**
     * Page file name from page index and extension; index 2 with PNG output gives download_2.png,
     * which overwrites any earlier download of the same index.
     */
    private val downloadFileName = "download_%d.%s"
    private var convertId: String = param.inheritInfo?.convertId ?: ""
    private var fileId: String = param.inheritInfo?.fileId ?:""
    private val gson: Gson = GsonBuilder().setPrettyPrinting().create()

    val capability: Office2ImageCapability
        get() {
            // On the first access this performs a blocking request. A failure throws before
            // caching, so the next access tries again.
            val cached = cachedCapability


            return  if(cached != null){
                //キャッシュから取り出された場合
                cached

            }else{
                //初回は取得

                val cmd = Office2ImageCmd.GET_CAPABILITY
                val call =Office2ImageService.instance.getCapability()
                val json = executeGetJson(call, cmd)
                val fetched = parseJson(cmd, json, Office2ImageCapability::class.java)
                cachedCapability = fetched

                fetched
            }

        }

    /**
     * Asks the server for a fresh id and stores it in fileId; upload relies on this side effect
     * rather than on the return value.
     */
    private fun getFileId(): String {
        val cmd = Office2ImageCmd.GET_FILE_ID
        val call = Office2ImageService.instance.getFileId()
        val json = executeGetJson(call, cmd)
        fileId = getJsonElement(cmd, json, jsonKeyFileId)

        return fileId
    }

    fun upload(): String {
        // An existing id, whether inherited or already uploaded, skips the whole upload with no
        // network traffic.
        if (fileId.isNotBlank()) {
            return fileId
        }
        getFileId()

        val cmd = Office2ImageCmd.UPLOAD
        // The MIME type comes from the file extension. An extension MimeTypeMap does not know
        // falls back to octet-stream, which getFileKind sends as "auto".
        val type =
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(param.officeFile.extension) ?: mimeStreaming
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(partKeyFileId, fileId)
            .addFormDataPart(partKeyFileKind, getFileKind(type))
            .addFormDataPart(
                partKeyFile,
                param.officeFile.name,
                param.officeFile.asRequestBody(
                    type.toMediaTypeOrNull()
                )
            )
            .build()

        // Only the status of the upload reply is checked. The returned id is the one obtained
        // before the upload; a failed upload drops it, so that a retry uploads again.
        try {
            executeGetJson(Office2ImageService.instance.upload(body),cmd)
        } catch (e: Office2ImageException) {
            fileId = ""
            throw e
        }

        return fileId
    }

    /**
     * Legacy and OOXML types of the same application map to one kind; for example, both mimeXls
     * and mimeXlsx become "excel".
     */
    private fun getFileKind(type: String): String {
        return when (type) {
            mimeDoc -> partValFileKindWord
            mimeDocx -> partValFileKindWord
            mimePpt -> partValFileKindPowerPoint
            mimePptx -> partValFileKindPowerPoint
            mimeXls -> partValFileKindExcel
            mimeXlsx -> partValFileKindExcel
            else -> partValFileKindAuto
        }
    }

    /**
     * The page range is used only when both bounds are non-negative and lastPage >= firstPage. The
     * defaults, or inputs such as (2, 1) or (-1, 5), select the template without a range, so the
     * server gets no page limit. The fileId from upload or inheritInfo is expected but not checked
     * here.
     */
    fun convert(firstPage: Int = -1, lastPage: Int = -1): String {
        if (convertId.isNotBlank()) {
            return convertId
        }
        val cmd = Office2ImageCmd.CONVERT

        val textData = if (firstPage >= 0 && lastPage >= 0 && lastPage >= firstPage) {
            // Printer-settings XML is added only when an Excel parameter with printer settings is
            // present; otherwise an empty string fills the last placeholder.
            val excelPrinterSettingsXml = param.excel2ImageParameter?.excelPrinterSettings?.let {
                ExcelPrinterSettingUtil.toXmlPropertySettings(it)
            } ?: ""

            String.format(
                xmlFormatBase,
                param.outputFormat.engineName,
                fileId,
                param.outputFormat.format,
                firstPage,
                lastPage,
                param.dpiX,
                param.dpiY,
                if (param.excel2ImageParameter?.isSheetPreviewMode == true) "true" else "false",
                excelPrinterSettingsXml
            )
        } else {
            // Same Excel settings as the ranged branch, for the template without a page range.
            val excelPrinterSettingsXml = param.excel2ImageParameter?.excelPrinterSettings?.let {
                ExcelPrinterSettingUtil.toXmlPropertySettings(it)
            } ?: ""

            String.format(
                xmlFormatBaseNoRange,
                param.outputFormat.engineName,
                fileId,
                param.outputFormat.format,
                param.dpiX,
                param.dpiY,
                if (param.excel2ImageParameter?.isSheetPreviewMode == true) "true" else "false",
                excelPrinterSettingsXml
            )
        }

        // Besides the XML settings, the form repeats the fileId and always sends the outputFormat
        // value "0", whatever param.outputFormat holds.
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(partKeyFileId, fileId)
            .addFormDataPart(partKeyOutputFormat, partValOutputFormatJpeg)
            .addFormDataPart(partKeyConvertBasicParam, textData)
            .build()

        val json = executeGetJson(Office2ImageService.instance.convert(body), cmd)
        // Stored so that analyze, getConvertedData and cancelProcess can refer to this conversion;
        // a missing or empty convertId in the reply throws.
        convertId = getJsonElement(cmd, json, jsonKeyConvertId)

        return convertId
    }

    /**
     * Sends the current convertId, which is blank if convert has not run, and maps the JSON reply
     * onto OfficeDocumentInfo with Gson. A not-yet reply arrives as Office2ImageSvrNotYetException
     * carrying the wait in seconds, so callers can poll.
     */
    fun analyze(): OfficeDocumentInfo {
        val cmd = Office2ImageCmd.ANALYZE
        val body = MultipartBody.Part.createFormData(
            partKeyConvertId,
            convertId
        )
        val call = Office2ImageService.instance.analyze(body)
        val json = executeGetJson(call, cmd)
        return parseJson(cmd, json, OfficeDocumentInfo::class.java)
    }

    /**
     * pageIndex is zero-based but the server's "from" field is one-based, so index 0 is sent as
     * "1". The result is the path of the saved image file.
     */
    fun getConvertedData(pageIndex: Int): String {
        val cmd = Office2ImageCmd.GET_CONVERTED_DATA
        val body = MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(partKeyConvertId, convertId)
            .addFormDataPart(partKeyDownloadType, partValDownloadTypeSinglePart)
            .addFormDataPart(partKeyTransferType, partValTransferTypeNoChunked)
            .addFormDataPart(partKeyFromPage, (pageIndex + 1).toString())
            .build()
        val call = Office2ImageService.instance.getConvertedData(body)

        return executeGetStream(call, cmd, pageIndex)
    }

    fun cancelProcess() {
        // Any exception while aborting the in-flight call is ignored so that the server-side
        // cancel below still runs.
        try {
            currentCall?.cancel()
            currentCall = null
        }
        catch (e: Exception){
        }
        // With no convertId, no server-side conversion exists to cancel.
        if (convertId.isBlank()) {
            return
        }
        val cmd = Office2ImageCmd.CANCEL_PROCESS


        val call = Office2ImageService.instance.cancelProcess(
            MultipartBody.Part.createFormData(
                partKeyConvertId,
                convertId
            )
        )

        // This request also passes through executeGetJson, which records it as currentCall and
        // throws if the server reports an error.
        executeGetJson(call,cmd)

    }

    /**
     * Returns only for "00000". "01000" throws the not-yet exception with leftTime, or one second
     * when leftTime is absent. Any other code throws Office2ImageSvrException carrying that code.
     * A reply with no errorCode is reported as rcInternalErrorGeneric, and text that does not
     * parse as JSON becomes a plain Office2ImageException.
     */
    private fun checkErrorCode(json: String, cmd: Office2ImageCmd) {
        try {
            val jsonObject = JsonParser.parseString(json).asJsonObject
            if (!jsonObject.has(jsonKeyErrorCode)) {
                throw Office2ImageSvrException(
                    cmd,
                    rcInternalErrorGeneric,
                    "Has no error code element in the response from server"
                )
            }
            val errorCode = jsonObject.get(jsonKeyErrorCode).asString + jsonObject.get(jsonKeyErrorDetail).asString
            when (errorCode) {
                rcNormalGeneric -> return
                rcNotYetGeneric -> {
                    val leftTimeSec =
                        if (jsonObject.has(jsonKeyLeftTime)) jsonObject.get(jsonKeyLeftTime).asInt else waitSecMin
                    throw Office2ImageSvrNotYetException(
                        cmd,
                        errorCode,
                        leftTimeSec,
                        "Server process is not completed yet, try again after $leftTimeSec second(s)"
                    )
                }
                else -> throw Office2ImageSvrException(
                    cmd,
                    errorCode,
                    "Cannot proceed the ${cmd.name} command normally, errorCode is $errorCode"
                )

            }
        } catch (e: JsonParseException) {
            throw Office2ImageException(cmd, "Unexpected response from server: $json", e)
        }
    }

    /**
     * The steps run in this order: record the call, execute it, check the HTTP status, require a
     * body, require the exact JSON content-type string (charset spelling included), read the text
     * and check the error code. The raw JSON goes back for the caller to parse.
     */
    private fun executeGetJson(call: retrofit2.Call<ResponseBody>, cmd: Office2ImageCmd): String {
        try
        {

            currentCall = call
            val response = call.execute()
            if (!response.isSuccessful) {
                throw Office2ImageHttpException(cmd, response.code(), response.message())
            }

            val body = response.body()
                ?: throw Office2ImageNoResponseException(cmd, "Empty response body")

                // use closes the response body whether the block returns or throws.
                body.use {


                    val contentType = it.contentType()?.toString() ?: ""
                    // The comparison is an exact string match, so a reply whose content type
                    // differs only in spelling or parameter order is rejected.
                    if (contentType != contentTypeJson) {
                        throw Office2ImageException(cmd, "Unexpected content-type: $contentType")
                    }
                    val json = it.string()
                    debugPrint(cmd, json)
                    checkErrorCode(json, cmd)

                    return json

            }

        } catch (e: Office2ImageException) {
            throw e
        } catch (e: IOException) {
            throw Office2ImageException(cmd, "IOException occurred during request, check cause", e)
        } catch (e: RuntimeException) {
            throw Office2ImageException(
                cmd,
                "RuntimeException occurred during parse response, check cause",
                e
            )
        } catch (e: Exception) {
            throw Office2ImageException(cmd, "Unexpected exception occurred, check cause",
                    e
                )

        }
    }

    /**
     * Same request flow as executeGetJson, except that a successful reply must be an octet-stream
     * that is saved as the page image.
     */
    private fun executeGetStream(
        call: retrofit2.Call<ResponseBody>,
        cmd: Office2ImageCmd,
        pageIndex: Int
    ): String {
        try
        {
            currentCall = call

            val response = call.execute()

            if (!response.isSuccessful) {
                throw Office2ImageHttpException(cmd, response.code(), response.message())
            }

            val body = response.body()
                ?: throw Office2ImageNoResponseException(cmd, "Empty response body")

            body.use {
                    val contentType = it.contentType()?.toString() ?: ""


                    // A JSON reply here means the server sent a status instead of the image.
                    // checkErrorCode throws for any non-normal code, and even a normal code is an
                    // error because image data was expected.
                    if (contentType == contentTypeJson) {
                        val json = it.string()
                        debugPrint(cmd, json)
                        checkErrorCode(json, cmd)
                        throw Office2ImageException(cmd, "Unexpected response: $json")
                    } else if (contentType != mimeStreaming) {
                        throw Office2ImageException(cmd, "Unexpected content-type: $contentType")
                    }
                    debugPrint(cmd, "download page No.${pageIndex + 1}", false)
                val byteStream = it.byteStream()

                // The stream is consumed fully inside use, before the body is closed.
                return downloadImage(byteStream, pageIndex)
            }

        } catch (e: Office2ImageException) {
            throw e
        } catch (e: IOException) {
            throw Office2ImageException(cmd, "IOException occurred during request, check cause", e)
        } catch (e: RuntimeException) {
            throw Office2ImageException(
                cmd,
                "RuntimeException occurred during parse response, check cause",
                e
            )
        } catch (e: Exception) {
            throw Office2ImageException(cmd, "Unexpected exception occurred, check cause",
                    e
                )
        }
    }

    /**
     * Writes into param.cacheDir with a "png" extension for PNG output and "jpg" for every other
     * format; both the file sink and the stream source are closed by use.
     */
    private fun downloadImage(stream: InputStream, pageIndex: Int): String {
        try {
            val folder = param.cacheDir
            val ext = when (param.outputFormat) {
                OfficeOutputFormat.PNG -> "png"
                else -> "jpg"
            }

            val file = File(folder, downloadFileName.format(pageIndex, ext))

            file.sink().buffer().use { downloadSink ->
                stream.source().buffer().use { source ->
                    downloadSink.writeAll(source)
                }
            }
            debugPrint(Office2ImageCmd.GET_CONVERTED_DATA, "downloaded page No." + (pageIndex + 1) + ", path: " + file.path, false)
            return file.path

        } catch (e: IOException) {
            // Running out of disk space shows up as an ErrnoException cause with ENOSPC. It gets
            // its own exception type so callers can tell it apart from other write failures.
            val cause = e.cause
            if (cause is ErrnoException && cause.errno == OsConstants.ENOSPC) {
                throw Office2ImageIOException(
                        cmd = Office2ImageCmd.GET_CONVERTED_DATA,
                        msg = "no space left on device",
                        e = e
                    )
            }
            throw Office2ImageException(
                cmd = Office2ImageCmd.GET_CONVERTED_DATA,
                msg = "Download data failed, check cause",
                e = e
            )
        }
    }

    /**
     * Gson fills the given class from the whole reply; malformed JSON becomes
     * Office2ImageException with the text attached.
     */
    private fun <T> parseJson(cmd: Office2ImageCmd, json: String, c: Class<T>): T {
        try {
            return gson.fromJson(json, c)
        } catch (e: JsonParseException) {
            throw Office2ImageException(cmd, "Unexpected json string: $json", e)
        }
    }

    /**
     * Requires the element to be present and non-empty; for example, {"fileId":""} throws just as
     * a missing key does.
     */
    private fun getJsonElement(cmd: Office2ImageCmd, json: String, elementName: String): String {
        try {
            val jsonObject = JsonParser.parseString(json).asJsonObject
            if (!jsonObject.has(elementName)) {
                throw Office2ImageException(cmd, "Has no $elementName value, something wrong?")
            }
            val element = jsonObject.get(elementName).asString
            if (element.isEmpty()) {
                throw Office2ImageException(cmd, "Has no $elementName value, something wrong?")
            }
            return element
        } catch (e: JsonParseException) {
            throw Office2ImageException(cmd, "Unexpected json string: $json")
        }
    }

    // No-op in this build.
    private fun debugPrint(cmd: Office2ImageCmd, message: String, isTruncatable: Boolean = true) {
    }
}
