/*
 * An identifiable step that can be started and cleared, and reports to a listener.
 */
package com.galbeza.bloomsdk.print.pipeline.common

interface Stage : Identifiable {

    var stageListener: StageListener?

    suspend fun start()
    suspend fun clear(immediate: Boolean = true)
}
