/*
 * Wraps an office rasterizer opened on the Excel file in sheet preview mode and exposes sheet
 * metadata and per-sheet thumbnails. Both suspend methods poll the rasterizer, retrying while it
 * reports it is not ready and sleeping the delay it suggests, until the retry count or the
 * millisecond budget runs out. The document info is cached after the first success and reused by
 * thumbnail requests, which fetch it first when absent. Errors other than cancellation leave as
 * print exceptions.
 */
package com.galbeza.bloomsdk.print.excel

import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintUnexpectedException
import com.galbeza.bloomsdk.print.TypeConverter
import com.galbeza.bloomsdk.print.toPrintException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeNotYetException
import com.galbeza.bloomsdk.rasterizerextensionpack.office.ExcelParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.office.OfficeRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.office.OfficeRasterizer
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.yield

internal class ExcelAnalyzerImpl(param: ExcelAnalyzeParameter) : ExcelAnalyzer {

    override var param: ExcelAnalyzeParameter = param

    private val converter: OfficeRasterizer

    /**
     * Null until a fetch succeeds; later calls return it as is.
     */
    private var documentInfo: PrintDocumentInfo? = null

    init {
        converter = try {
            OfficeRasterizer(
                OfficeRasterizeParameter(
                    officeFile = param.excelFile,
                    cacheDir = param.cacheDir,
                    dpiX = param.dpiX,
                    dpiY = param.dpiY,
                    excelParameter = ExcelParameter(
                        isSheetPreviewMode = true
                    )
                )
            )
        } catch (e: Exception) {
            // A construction failure is converted, so callers only see print exceptions even from
            // the constructor.
            throw e.toPrintException()
        }
    }

    override suspend fun getDocumentInfo(fetchPreviews: Boolean): PrintDocumentInfo {
        return try {
            // The cached value wins regardless of the fetchPreviews argument passed on later
            // calls.
            documentInfo?.let {
                return@getDocumentInfo it
            }
            var waitTime = 0L
            val start = System.currentTimeMillis()
            // With a retry count of zero, the loop is skipped and the call fails straight away
            // with the timeout error below.
            for (i in 0 until param.retry) {
                try {
                    yield()
                    val info = converter.getDocumentInfo()
                    yield()
                    documentInfo = TypeConverter.toPrintDocumentInfo(info, fetchPreviews)
                    return documentInfo!!
                } catch (e: RasterizeNotYetException) {
                    // Rasterizer is not ready yet: wait the suggested time and retry
                    yield()
                    // The ms elapsed since start plus the suggested wait is compared with
                    // timeoutMs. For example, a failure 300 ms in with waitTimeSec 2 gives 2300.
                    waitTime = System.currentTimeMillis() - start + e.waitTimeSec * 1000L
                    // The budget is checked before sleeping, so the call fails early rather than
                    // sleeping past timeoutMs.
                    if (waitTime > param.timeoutMs) {
                        throw PrintExecutionException(
                            PrintException.valueTimeout,
                            "analyze excel timeout"
                        )
                    }
                    delay(e.waitTimeSec * 1000L)
                }
            }
            // Reached when every attempt reported not ready yet without ever exceeding the time
            // budget.
            throw PrintExecutionException(
                PrintException.valueTimeout,
                "cannot complete getDocumentInfo"
            )
        } catch (e: CancellationException) {
            // This catch must come before the generic one, since CancellationException is an
            // Exception and would otherwise be wrapped.
            throw e
        } catch (e: Exception) {
            throw e.toPrintException()
        }
    }

    override suspend fun getThumbnail(sheetIndex: Int): File {
        if (documentInfo == null) {
            // Lazily fills the cache, so a thumbnail request may trigger the whole document
            // analysis.
            documentInfo = getDocumentInfo()
        }
        try {
            // pageStart is treated as 1-based: a sheet with pageStart 3 rasterizes page index 2.
            // An out-of-range sheetIndex throws from get and is converted by the final catch.
            val startPageIndex = documentInfo?.excelSheetInfoList?.get(sheetIndex)?.pageStart?.minus(1)
                ?: throw PrintUnexpectedException(PrintException.valueUnexpected, "call getSheetInfo first!")

            var waitTime = 0L
            val start = System.currentTimeMillis()

            repeat(param.retry) {
                try {
                    yield()
                    // repeat is inline, so this return leaves getThumbnail itself with the
                    // rasterized file.
                    return converter.rasterize(startPageIndex)
                } catch (e: RasterizeNotYetException) {
                    // Rasterizer is not ready yet: wait the suggested time and retry
                    yield()
                    // The elapsed time counts from after the page index was resolved, not from the
                    // method's start.
                    waitTime = System.currentTimeMillis() - start + e.waitTimeSec * 1000L
                    if (waitTime > param.timeoutMs) {
                        throw PrintExecutionException(
                            PrintException.valueTimeout,
                            "analyze excel timeout"
                        )
                    }
                    delay(e.waitTimeSec * 1000L)
                }
            }
            throw PrintExecutionException(
                PrintException.valueTimeout,
                "cannot complete getThumbnail"
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            throw e.toPrintException()
        }
    }

    override fun close() {
        // Only the rasterizer is released. The cached document info stays in the field.
        converter.close()
    }
}
