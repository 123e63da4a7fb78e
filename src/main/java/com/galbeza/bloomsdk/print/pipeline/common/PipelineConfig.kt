/*
 * Bundles the settings for building a pipeline: the controller mode plus the providers and
 * factories for layout parameters, PDL builders and transferers.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import com.galbeza.bloomsdk.print.caps.DefaultLayoutParameterProviderImpl
import com.galbeza.bloomsdk.print.caps.LayoutParameterProvider
import com.galbeza.bloomsdk.print.pdl.PDLBuilderFactory
import com.galbeza.bloomsdk.print.pdl.PDLBuilderFactoryImpl
import com.galbeza.bloomsdk.print.transfer.TransfererFactory
import com.galbeza.bloomsdk.print.transfer.TransfererFactoryImpl

/**
 * Every field has a default, so PipelineConfig() gives PARALLEL mode with the default
 * implementations.
 */
data class PipelineConfig(
    val mode: PipelineControllerMode = PipelineControllerMode.PARALLEL,
    val layoutParameterProvider: LayoutParameterProvider = DefaultLayoutParameterProviderImpl(),
    val pdlBuilderFactory: PDLBuilderFactory = PDLBuilderFactoryImpl(),
    val transfererFactory: TransfererFactory = TransfererFactoryImpl()
)
