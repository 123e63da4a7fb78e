/*
 * Callback for when the document info is obtained and for each page rasterized to a path.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo

interface RasterizeListener {

    fun onDocumentObtained(info: PrintDocumentInfo)
    fun onPageRasterized(page: Int, pageCount: Int, path: String)
}
