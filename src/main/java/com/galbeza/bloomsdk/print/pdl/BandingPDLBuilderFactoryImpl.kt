/*
 * Routes both PWG raster variants to the banding builder and delegates every other PDL to the
 * wrapped factory.
 */
package com.galbeza.bloomsdk.print.pdl

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.caps.PrintPDL

class BandingPDLBuilderFactoryImpl(private val parentPdlBuilderFactory: PDLBuilderFactory) :
    PDLBuilderFactory {

    /**
     * Builds a new builder on each call from the job's parameters, device, source type and work
     * directory.
     */
    override fun create(job: PrintJob): PDLBuilder {
        return when (job.printParameter.pdl) {
            PrintPDL.PWG_RASTER, PrintPDL.PWG_RASTER2 ->
                BandingPWGRasterBuilder(
                    printParameter = job.printParameter,
                    device = job.destinationDevice,
                    sourceType = job.type,
                    cacheDir = job.workDir
                )
            else -> parentPdlBuilderFactory.create(job)
        }
    }
}
