/*
 * Shared base for pipeline controllers: holds the job listener through a weak reference and writes
 * log lines tagged with the thread name.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import com.galbeza.bloomsdk.print.pipeline.common.JobListener
import com.galbeza.bloomsdk.print.pipeline.common.PipelineController
import java.lang.ref.WeakReference

abstract class PipelineControllerImpl : PipelineController {

    /**
     * A weak reference, so the controller does not keep the listener alive; the getter returns
     * null once the listener has been collected.
     */
    private var _listener: WeakReference<JobListener>? = null
    override var jobListener: JobListener?
        get() = _listener?.get()
        set(value) {
            // Assigning null is ignored, so a listener cannot be cleared through this property
            // once it is set.
            if (value != null) _listener = WeakReference(value)
        }

    /**
     * Prints to standard output with the current thread name and friendlyName, e.g. JobExecutor:
     * [main] <friendlyName> started.
     */
    internal fun log(msg: String) {
        val t = Thread.currentThread()
        println("JobExecutor: [${t.name}] $friendlyName $msg")
    }
}
