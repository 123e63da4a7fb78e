/*
 * Writes a Bitmap to a file and reports a failed compress or an I/O error as a print exception.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import android.annotation.SuppressLint
import android.graphics.Bitmap
import com.galbeza.bloomsdk.print.PrintException
import com.galbeza.bloomsdk.print.PrintExecutionException
import com.galbeza.bloomsdk.print.toPrintException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {
  @SuppressLint("UsableSpace")
  fun saveBitmap(bitmap: Bitmap, format: Bitmap.CompressFormat, quality: Int, to: File) {
    try {
      FileOutputStream(to).use { stream ->
        if (!bitmap.compress(format, quality, stream)) {
          val failure = try {
            if ((to.parentFile?.usableSpace ?: 0L) < bitmap.byteCount) {
              PrintExecutionException(
                PrintException.valueStorageFull,
                "no space left on device"
              )
            } else {
              PrintExecutionException(
                PrintException.valueIoError,
                "io exception"
              )
            }
          } catch (exception: SecurityException) {
            PrintExecutionException(
              PrintException.valueIoError,
              "bitmap compress failed, check free space failed", exception
            )
          }
          throw failure
        }
      }
    } catch (exception: IOException) {
      throw exception.toPrintException()
    }
  }
}
