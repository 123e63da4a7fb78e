/*
 * Defines the print-side error type on top of DeviceException. An id constant names the kind of
 * failure and a value constant names its cause. fromException is the single conversion point: it
 * passes a PrintException through unchanged, turns RasterizeException codes and IOException causes
 * into PrintExecutionException, and wraps anything else as PrintUnexpectedException. Subclasses
 * fix the id and pass only a value, message and cause, so the category stays 2 unless a caller
 * sets it.
 */
package com.galbeza.bloomsdk.print

import android.system.ErrnoException
import android.system.OsConstants
import com.galbeza.bloomsdk.device.DeviceException
import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeException
import java.io.IOException

/**
 * Arguments reach DeviceException as message, id, category, value, cause, which is not this
 * constructor's own order; id and category are both Byte, so swapping those two would still
 * compile.
 */
open class PrintException(
    id: Byte,
    value: Int,
    msg: String = "PrintException",
    e: Exception? = null,
    category: Byte = 2
): DeviceException(msg, id, category, value, e) {
    /**
     * Value codes repeat across ids: 1 is storage full, history full and device connection, and 2,
     * 3 and 4 also have two names each. A value therefore only has meaning together with the
     * exception's id.
     */
    companion object {
        const val idUnexpected   : Byte = 0x0
        const val idExecution    : Byte = 0x1
        const val idConnection   : Byte = 0x2
        const val idHistory      : Byte = 0x3

        const val valueStorageFull          : Int = 1
        const val valueHistoryFull          : Int = 1

        const val valueUnsupportedFormat    : Int = 2
        const val valueDeviceWiFiOff        : Int = 2

        const val valueOpenFailed           : Int = 3
        const val valueDeviceNoResponse     : Int = 3

        const val valueEncrypted            : Int = 4
        const val valueDeviceConnection     : Int = 1

        const val valuePwdWrong             : Int = 5

        const val valueOutOfMemory          : Int = 6

        const val valueIoError              : Int = 7

        const val valueParamWrong           : Int = 8

        const val valueSizeOver             : Int = 9

        const val valuePagesOver            : Int = 10

        const val valueSFL                  : Int = 11

        const val valuePrintNotAllowed      : Int = 12

        const val valueServerConnection     : Int = 17

        const val valueServerDown           : Int = 18

        const val valueServerInternal       : Int = 16

        const val valueTimeout              : Int = 19

        const val valueUnexpected           : Int = 0

        const val valueConnectingToWrongDevice: Int = 4

        /**
         * Branches are tried in order and the first match wins. An existing PrintException comes
         * back as the same instance, so converting twice does not nest wrappers. For example, a
         * RasterizeException with value 4 becomes PrintExecutionException(valueEncrypted = 4,
         * "File protected by password") and keeps the original as its cause.
         */
        fun fromException(e: Exception): PrintException {
            return when (e) {
                is PrintException -> e
                is RasterizeException -> {
                    // maps the rasterizer's error value to a print error value
                    when (e.value) {
                        0 -> {
                            PrintExecutionException(valueUnexpected, "Unexpected error occurred during rasterize process", e)
                        }
                        1 -> {
                            PrintExecutionException(valueOpenFailed, "Cannot open document", e)
                        }
                        2 -> {
                            PrintExecutionException(valueOutOfMemory, "Out of memory", e)
                        }
                        3 -> {
                            PrintExecutionException(valueIoError, "IO error occurred during rasterize process", e)
                        }
                        4 -> {
                            PrintExecutionException(valueEncrypted, "File protected by password", e)
                        }
                        5 -> {
                            PrintExecutionException(valuePwdWrong, "Wrong password", e)
                        }
                        6 -> {
                            // For size and page limits the rasterizer's own message is kept, and a
                            // null message becomes an empty string.
                            PrintExecutionException(valueSizeOver, e.message ?: "", e)
                        }
                        7 -> {
                            PrintExecutionException(valuePagesOver, e.message ?: "", e)
                        }
                        8 -> {
                            PrintExecutionException(valueUnsupportedFormat, "Unsupported document format", e)
                        }
                        9 -> {
                            PrintExecutionException(valueServerConnection, "Cannot connect to convert server", e)
                        }
                        10 -> {
                            PrintExecutionException(valueServerDown, "Server down or under maintenance, try again later", e)
                        }
                        11 -> {
                            PrintExecutionException(valueServerInternal, "Server internal error occurred, try again laster", e)
                        }
                        12 -> {
                            PrintExecutionException(valueTimeout, "Cannot complete rasterize process", e)
                        }
                        // This has the same message as code 12 but is reported as valueUnexpected
                        // rather than valueTimeout, so callers can tell the two apart only by
                        // value.
                        13 -> {
                            PrintExecutionException(valueUnexpected, "Cannot complete rasterize process", e)
                        }
                        15 -> {
                            PrintExecutionException(valuePrintNotAllowed, "Print prohibited", e)
                        }
                        16 -> {
                            // Rasterizer code 16 and an IOException caused by ENOSPC both give
                            // valueStorageFull with the same message, so callers see one
                            // storage-full error from either source.
                            PrintExecutionException(valueStorageFull, "no space left on device", e)
                        }
                        else -> {
                            PrintExecutionException(valueUnexpected, "Unexpected error occurred during rasterize process", e)
                        }
                    }
                }
                is IOException -> {
                    // Only the direct cause is checked. An ErrnoException nested deeper, or one
                    // with another errno, falls through to valueIoError.
                    if(e.cause is ErrnoException && (e.cause as ErrnoException).errno == OsConstants.ENOSPC) {
                        PrintExecutionException(valueStorageFull, "no space left on device", e)
                    } else {
                        PrintExecutionException(valueIoError, "io exception", e)
                    }
                }
                else -> {
                    // Any other exception type is wrapped with valueUnexpected and kept as its
                    // cause.
                    PrintUnexpectedException(valueUnexpected, "unexpected error", e)
                }
            }
        }
    }
}
