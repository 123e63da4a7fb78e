/*
 * Pairs one chunk of PDL data with its index among total chunks.
 */
package com.galbeza.bloomsdk.print.client

import com.galbeza.bloomsdk.print.pipeline.stage.PDLData

data class DataBlock<D> constructor(
        val index: Int,
        val total: Int,
        val pdlData: PDLData<D>
)
