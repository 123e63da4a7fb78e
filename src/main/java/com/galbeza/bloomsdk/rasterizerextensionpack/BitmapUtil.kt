/*
 * Turns bitmap allocation and PNG save failures into RasterizeException values tagged with the
 * caller's RasterizerType id. createBitmap maps an OutOfMemoryError to valueOutOfMemory.
 * saveBitmap writes a quality-100 PNG and reports failures as valueStorageFull or valueIoError,
 * based on a free-space check after a false compress result or on an ENOSPC cause.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.system.ErrnoException
import android.system.OsConstants
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {

    fun createBitmap(
        width: Int,
        height: Int,
        config: Bitmap.Config,
        type: RasterizerType
    ): Bitmap {
        try {
            return Bitmap.createBitmap(width, height, config)
        } catch (e: OutOfMemoryError) {
            // The error appears only in the message text, because OutOfMemoryError is not an
            // Exception and so cannot be passed as the cause.
            throw RasterizeException(type.id, RasterizeException.valueOutOfMemory, e.toString())
        }
    }

    @SuppressLint("UsableSpace")
    fun saveBitmap(bitmap: Bitmap, to: File, type: RasterizerType) {
        try {
            // use closes the stream even when a RasterizeException leaves the block; that
            // exception is not an IOException, so the outer catch lets it through.
            FileOutputStream(to).use {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) {
                    try {
                        // A missing parent directory counts as zero free space, so any non-empty
                        // bitmap, e.g. 40,000 bytes, is reported as storage full.
                        if ((to.parentFile?.usableSpace ?: 0L) < bitmap.byteCount) {
                            throw RasterizeException(
                                type.id,
                                RasterizeException.valueStorageFull,
                                "no space left on device"
                            )
                        } else {
                            throw RasterizeException(
                                type.id,
                                RasterizeException.valueIoError,
                                "bitmap compress failed, cannot save bitmap"
                            )
                        }
                    } catch (e: SecurityException) {
                        throw RasterizeException(
                            type.id, RasterizeException.valueIoError,
                            "bitmap compress failed, check free space failed", e
                        )
                    }
                }
            }
        } catch (e: IOException) {
            val cause = e.cause
            val errnoException = cause as? ErrnoException
            // A null or non-errno cause yields null here and falls through to the plain IO error.
            if (errnoException?.errno == OsConstants.ENOSPC) {
                throw RasterizeException(
                    type.id, RasterizeException.valueStorageFull,
                    "no space left on device", e
                )
            } else {
                throw RasterizeException(
                    type.id, RasterizeException.valueIoError, "io exception", e
                )
            }
        }
    }
}
