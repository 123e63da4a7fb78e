package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.device.Function
import com.galbeza.bloomsdk.print.caps.DefaultLayoutParameterProviderImpl
import com.galbeza.bloomsdk.print.caps.LayoutParameterProvider
import com.galbeza.bloomsdk.print.caps.PrintCapability
import com.galbeza.bloomsdk.print.caps.PrintParameter
import com.galbeza.bloomsdk.print.maintenance.MaintenanceCapability
import com.galbeza.bloomsdk.print.maintenance.PurgeColor
import com.galbeza.bloomsdk.print.maintenance.PurgeIntensity
import com.galbeza.bloomsdk.print.pipeline.common.PipelineConfig
import com.galbeza.bloomsdk.print.pipeline.common.PipelineControllerMode
import java.io.File

interface PrintSpec : Function {

    val capability: PrintCapability
    val maintenanceCapability: MaintenanceCapability

    /**
     * create a destination device that is placed on the print job
     *
     * @param device device
     * @return [com.galbeza.bloomsdk.print.DestinationDevice] instance
     */
    fun createDestinationDevice(device: Device): DestinationDevice

    /**
     * create a print job
     *
     * @param sourceFile source files
     * @param param print parameter
     * @param device device
     * @return [com.galbeza.bloomsdk.print.PrintJob] instance
     */
    fun createPrintJob(sourceFile: Array<File>, param: PrintParameter, device: Device): PrintJob

    /**
     * May return null, so callers must handle that. Each call that omits layoutProvider gets a new
     * DefaultLayoutParameterProviderImpl, and background printing is off unless asked for.
     */
    suspend fun createPipelineConfig(
        mode: PipelineControllerMode,
        layoutProvider: LayoutParameterProvider = DefaultLayoutParameterProviderImpl(),
        printBackground: Boolean = false
    ): PipelineConfig?

    suspend fun checkPrintProgress(deviceId: Int, callback: PrintProgressCallback)

    /**
     * The outcome arrives through callback as a Boolean rather than as a return value or
     * exception.
     */
    fun sendPinCheckPrintCommand(device: Device, callback: (Boolean) -> Unit)

    /**
     * purgeColor is nullable, so a purge can be requested without naming a color.
     */
    fun sendPurgeCommand(device: Device, purgeIntensity: PurgeIntensity, purgeColor: PurgeColor?, callback: (Boolean) -> Unit)
}
