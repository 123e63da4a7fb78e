/*
 * Contract for turning a page's source image files into one printable image file, with an optional
 * check flag that defaults to false.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import java.io.File

interface Layouter {
    suspend fun createPrintableImage(input: List<File>, exclusion: List<Int>, pageCount: Int, job: PrintJob, check: Boolean = false): File?
}
