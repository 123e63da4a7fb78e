/*
 * Keeps a print function's availability and capabilities in step with a Device. updateAvailability
 * blocks the caller while it stores the device and asks the device's connector for the print
 * engine type. Only for laser, LED or inkjet engines does it then refresh the general, task,
 * maintenance and input-tray capabilities, in that order. restored reattaches a device and fills
 * in input trays only when none are known, and clear drops the device reference.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.device.Device
import com.galbeza.bloomsdk.device.FunctionPriority
import com.galbeza.bloomsdk.print.caps.PrintEngineType
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking

open class PrintFunction(cacheDir: File): BasePrintFunction(cacheDir), CoroutineScope {
    /**
     * Each read builds a new Job on the IO dispatcher. Coroutines started from separate reads of
     * this scope therefore share no parent, and cancelling one leaves the others running.
     */
    override val coroutineContext: CoroutineContext
        get() = Job() + Dispatchers.IO

    protected var _available: Boolean = false
    override val available: Boolean
        get() = _available

    override val priority: Int
        get() = FunctionPriority.HIGH

    override fun updateAvailability(device: Device) {
        // runBlocking makes the whole query and capability refresh synchronous, so the calling
        // thread waits until it has finished.
        runBlocking {
            this@PrintFunction.device = device

            // check if device is enabled
            if (!device.enabled) {
                // A disabled device skips the connector query and leaves the stored capability
                // untouched.
                _available = false
                return@runBlocking
            }

            // check if device supports print
            // The result decides availability. Anything other than an IntegerResult counts as
            // unavailable.
            device.connector.get(
                arrayOf(
                    "1.3.6.1.2.1.43.10.2.1.2.1.1"
                )
            ) { result ->
                if (result is IntegerResult) {
                    // The engine is stored on the capability even when the type is rejected below.
                    capability.engine = PrintEngineType.fromValue(result.value)
                    _available = when (capability.engine) {
                        PrintEngineType.LASER,
                        PrintEngineType.LED,
                        PrintEngineType.INKJET -> {
                            true
                        }
                        else -> {
                            false
                        }
                    }
                } else {
                    _available = false
                }
            }

            // get capabilities
            if (_available) {
                // This reads _available right after get returns, so it sees only what the callback
                // has set by then; otherwise the value from the previous call remains.
                updateCapability(device)
                UpdateCapabilityTask(this@PrintFunction, device).run()
                updateMaintenanceCapability(device)
                updateInputTrayCapability()
            }
        }
    }

    override fun restored(device: Device) {
        this.device = device
        // Only the input trays are rebuilt here, and only when empty; availability and the other
        // capabilities keep their earlier values.
        if (capability.inputTrayCapability.isEmpty()) {
            updateInputTrayCapability()
        }
    }

    override fun clear(device: Device) {
        // Only the device reference is dropped; _available and the capability keep their last
        // values.
        this.device = null
    }

    /**
     * Returns at once without invoking callback; subclasses can override it.
     */
    override suspend fun checkPrintProgress(jobId: Int, callback: PrintProgressCallback) { }
}
