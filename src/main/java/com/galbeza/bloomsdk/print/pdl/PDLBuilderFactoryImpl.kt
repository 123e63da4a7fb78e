/*
 * Picks a concrete PDLBuilder from the job's PDL setting, passing along the job's print
 * parameters, destination device, source type and work directory, which becomes the builders'
 * cache directory.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.DestinationDevice
import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import com.galbeza.bloomsdk.print.caps.PrintPDL
import com.galbeza.bloomsdk.print.caps.PrintParameter

import java.io.File

internal class PDLBuilderFactoryImpl : PDLBuilderFactory {
    override fun create(job: PrintJob): PDLBuilder {
        val printParameter: PrintParameter = job.printParameter
        val device: DestinationDevice = job.destinationDevice
        val type: PrintSourceType = job.type
        val cacheDir: File = job.workDir
        return when (printParameter.pdl) {
            PrintPDL.BRJPC -> BrJpcBuilder(printParameter, device, type, cacheDir)
            // The label builder is used only when the PDL is BRJPC_LABEL and the media size is
            // CDLABEL. A BRJPC_LABEL job with any other media size gets the plain BrJpcBuilder.
            PrintPDL.BRJPC_LABEL -> if (printParameter.mediaSize == PrintMediaSize.CDLABEL) {
                BrJpcLabelBuilder(printParameter, device, type,cacheDir)
            } else {
                BrJpcBuilder(printParameter, device, type,cacheDir)
            }

            // Both PWG raster variants use the same builder.
            PrintPDL.PWG_RASTER, PrintPDL.PWG_RASTER2 ->
                PWGRasterBuilder(
                    printParameter,
                    device,
                    type,cacheDir
                )

            PrintPDL.PWG_RASTER_GZIP ->
                PWGRasterGzipBuilder(
                    printParameter,
                    device,
                    type,cacheDir
                )

            else ->
                BrJpcBuilder(printParameter, device, type,cacheDir)
        }
    }
}
