/*
 * Compares a previous print job with a new one and returns a bit set naming which pipeline stages
 * must run again. Each mask constant is a distinct power of two, and evaluateImpact ORs them
 * together according to the most costly difference it finds. It checks rasterize-level differences
 * first and falls through to layout, build and then transfer. Office source types are treated
 * apart: changes to their media size, margin, scaling or engine only reach the layout level.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.PrintJob
import com.galbeza.bloomsdk.print.PrintSourceType
import com.galbeza.bloomsdk.print.caps.PrintDuplex
import com.galbeza.bloomsdk.print.caps.PrintLayout
import com.galbeza.bloomsdk.print.pdl.PWGRasterModels
import com.galbeza.bloomsdk.print.pipeline.common.ImpactJudger

/**
 * Holds no state, so one instance can judge any number of job pairs; the result depends only on
 * the two jobs.
 */
class ImpactJudgerImpl : ImpactJudger {
    companion object {
        /**
         * Values 1, 2, 4, 8 and 16 each occupy a separate bit, so a caller can test one stage with
         * (result and mask) != 0.
         */
        const val transferMask = 1
        private const val transferImpact = 1

        const val previewMask = 2
        private const val previewImpact = 2

        const val buildMask = 4
        private const val buildImpact = 5

        const val layoutMask = 8
        private const val layoutImpact = 15

        const val rasterizeMask = 16
        private const val rasterizeImpact = 31
    }
    /**
     * The result is always one of five values: 31, 15, 7, 5 or 1. Transfer (1) is set in every
     * case, so even identical jobs are sent again.
     */
    override fun evaluateImpact(oldJob: PrintJob, newJob: PrintJob, flags: Int): Int {
        val oldParam = oldJob.printParameter
        val newParam = newJob.printParameter

        val oldDestination = oldJob.destinationDevice
        val newDestination = newJob.destinationDevice

        val oldExclusion = oldJob.exclusion
        val newExclusion = newJob.exclusion

        // Branches are tried top to bottom and the first match wins, so a job that differs in both
        // resolution and color yields 31, not 7. A layout change on a PDF or TEXT job matches
        // here; on any other type it drops to the next branch and yields 15. Changes to password,
        // orientation, resolution or excelScaling force all stages for every source type.
        return when {
            (!newJob.type.isOffice && oldParam.mediaSize != newParam.mediaSize)
                || oldParam.inputResolution.dpiX != newParam.inputResolution.dpiX
                || oldParam.inputResolution.dpiY != newParam.inputResolution.dpiY
                || (!newJob.type.isOffice && oldParam.margin != newParam.margin)
                || (!newJob.type.isOffice && oldParam.scalingType != newParam.scalingType)
                || (!newJob.type.isOffice && oldDestination.capability.engine != newDestination.capability.engine)
                || oldParam.orientation != newParam.orientation
                || oldParam.excelScaling != newParam.excelScaling
                || newJob.password != oldJob.password
                || ((newJob.type == PrintSourceType.PDF || newJob.type == PrintSourceType.TEXT) && oldParam.layout != newParam.layout)
            -> rasterizeMask or previewMask or buildMask or layoutMask or transferMask

            (newJob.type.isOffice && (oldParam.margin != newParam.margin
                        || oldParam.scalingType != newParam.scalingType
                        || oldDestination.capability.engine != newDestination.capability.engine
                        || oldParam.mediaSize != newParam.mediaSize))
                    || oldParam.layout != newParam.layout
                    || (newParam.layout != PrintLayout.LAYOUT_1IN1 && oldExclusion != newExclusion)
            -> layoutMask or previewMask or buildMask or transferMask

            // A color change alone yields 7: preview, build and transfer, with no new layout or
            // rasterization.
            oldParam.color != newParam.color
            -> buildMask or previewMask or transferMask

            // Yields 5 (build and transfer). Exclusion changes count here only when duplex is not
            // SIMPLEX; in the layout branch above they count only for layouts other than
            // LAYOUT_1IN1. This branch also catches a flip in landscape-media membership and, for
            // PWG raster output, a change in judged fidelity between the two device models.
            oldParam.duplex != newParam.duplex
                || (newParam.duplex != PrintDuplex.SIMPLEX && oldExclusion != newExclusion)
                || oldParam.labelPrintQuality != newParam.labelPrintQuality
                || oldParam.colorMode != newParam.colorMode
                || oldDestination.capability.landscapeMediaSize.contains(oldParam.mediaSize) != newDestination.capability.landscapeMediaSize.contains(
                    newParam.mediaSize
                )
                || (newParam.pdl.isPWGRaster() && PWGRasterModels.judgeFidelity(
                    oldDestination.modelName
                ) != PWGRasterModels.judgeFidelity(newDestination.modelName))
            -> buildMask or transferMask

            else
            -> transferMask
        }
    }
}
