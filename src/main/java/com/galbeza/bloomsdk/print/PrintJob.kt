/*
 * Holds one print request as mutable state: source files, exclusion list, working directory,
 * parameters, target device, progress and timestamp, plus bit flags and a copy method.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.excel.PrintDocumentInfo
import java.io.File

open class PrintJob(

    /** identity  */
    var id: String,

    var source: MutableList<File>,

    var exclusion: MutableList<Int>,

    var workDir: File,

    var printParameter: PrintParameter,

    var destinationDevice: DestinationDevice,

    var state: PrintState,

    var progress: Float,

    var datetime: String,

    var password: String = "",

    var documentInfo: PrintDocumentInfo? = null,

    var isSheetPreviewMode: Boolean = false,

    var type: PrintSourceType = PrintSourceType.PHOTO

) {
    /**
     * Each flag takes its own bit, four apart (1, 16, 256, 4096, 65536, 1048576), so flags combine
     * with or and test with and.
     */
    companion object {
        const val flagSource = 1 shl 0
        const val flagExclusion = 1 shl 4
        const val flagParameter = 1 shl 8
        const val flagDevice = 1 shl 12
        const val flagPassword = 1 shl 16
        const val flagLayoutParameter = 1 shl 20
    }

    /**
     * Builds new lists and calls createClone on parameter and device, so edits to the clone's
     * lists leave this job untouched; workDir and File entries are shared.
     */
    open fun createClone(): PrintJob {
        return PrintJob(
            id,
            source.toMutableList(),
            exclusion.toMutableList(),
            workDir,
            printParameter.createClone(),
            destinationDevice.createClone(),
            state,
            progress,
            datetime,
            password,
            documentInfo?.clone(),
            isSheetPreviewMode,
            type
        )
    }
}
