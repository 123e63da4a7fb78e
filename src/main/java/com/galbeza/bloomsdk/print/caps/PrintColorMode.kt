/*
 * Four constants; the last one combines the SLOW_DRY and COPY names.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintColorMode {
    NORMAL,
    SLOW_DRY,
    COPY,
    SLOW_DRY_COPY
}
