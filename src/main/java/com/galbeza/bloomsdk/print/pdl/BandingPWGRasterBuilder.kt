/*
 * Makes the inherited PWG raster builder emit a page header only for page 0: for every later index
 * the header file is a newly created file in the cache directory and the header data is empty,
 * while page 0 keeps the parent's output.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.DestinationDevice
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.PrintParameter

import java.io.File

class BandingPWGRasterBuilder(
    printParameter: PrintParameter,
    device: DestinationDevice,
    sourceType: PrintSourceType,
    cacheDir: File
) : PWGRasterBuilder(printParameter, device, sourceType, cacheDir) {

    override fun pageHeaderFile(input: File, pageIndex: Int): File {
        return if (pageIndex == 0) {
            super.pageHeaderFile(input, pageIndex)
        } else {
            val result: File = createFilePath(
                prefix = pageHeaderName,
                suffix = pdlExtension,
                dir = cacheDir
            )
            // Writes zero bytes, so the header file for a later page carries no content.
            FileUtil.write(result, ByteArray(0), false)
            result
        }
    }

    // Page header data is only written for the first page
    override fun pageHeaderData(input: File, pageIndex: Int): ByteArray {
        return if (pageIndex == 0) {
            super.pageHeaderData(input, pageIndex)
        } else {
            byteArrayOf()
        }
    }
}
