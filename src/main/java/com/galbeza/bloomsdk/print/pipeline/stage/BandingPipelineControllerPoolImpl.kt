/*
 * A controller pool whose controllers come from the banding factory, one per configured mode.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerFactory

class BandingPipelineControllerPoolImpl : PipelineControllerPoolImpl() {

    override val factory: PipelineControllerFactory = BandingPipelineControllerFactoryImpl()

}
