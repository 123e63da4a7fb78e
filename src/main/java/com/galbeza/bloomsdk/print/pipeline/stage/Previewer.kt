/*
 * Contract for turning one page's rendered image file into a preview image file for a print job;
 * the bitmap format defaults to ARGB_8888, and failures surface as the declared exceptions.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import android.graphics.Bitmap
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.PrintJob
import java.io.File
import java.io.FileNotFoundException
import kotlin.io.FileSystemException

interface Previewer {
    @Throws(PrintExecutionException::class, FileNotFoundException::class, FileSystemException::class)
    suspend fun createPreviewImage(job: PrintJob, pageIndex: Int, renderedPageImageFile: File,
                                   bitmapConfig: Bitmap.Config = Bitmap.Config.ARGB_8888): File
}
