/*
 * Stage callbacks keyed by UUID; the completion value and the interruption exception are optional.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import java.util.UUID

interface StageListener {
    fun onStarted(id: UUID)
    fun onCompleted(id: UUID, value: Int? = null)
    fun onInterrupted(id: UUID, exception: Exception? = null)
}
