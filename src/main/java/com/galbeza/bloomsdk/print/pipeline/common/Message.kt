/*
 * Wraps one item of a sequence together with its index and the total count.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import java.io.File

data class Message<DATA>(
    val index: Int,
    val total: Int,
    val data: DATA
) {
    /**
     * For File data, only the file's name is shown, not its path.
     */
    override fun toString(): String =
        if (data is File)
            "index: $index, total: $total, data: ${data.name}"
        else
            "index: $index, total: $total, data: $data"
}
