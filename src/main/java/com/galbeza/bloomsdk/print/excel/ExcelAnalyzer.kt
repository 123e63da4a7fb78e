/*
 * Declares a closeable analyzer whose mutable param feeds suspending lookups of document info and
 * per-page thumbnails, both of which may return null; create always returns an ExcelAnalyzerImpl.
 */
package com.galbeza.bloomsdk.print.excel

import java.io.File

interface ExcelAnalyzer : AutoCloseable {
    var param: ExcelAnalyzeParameter
    suspend fun getDocumentInfo(force: Boolean = true): PrintDocumentInfo?
    suspend fun getThumbnail(pageIndex: Int): File?

    companion object {
        @JvmStatic
        fun create(param: ExcelAnalyzeParameter): ExcelAnalyzer = ExcelAnalyzerImpl(param)
    }
}
