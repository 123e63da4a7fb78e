/*
 * Callers suspend in allocate until a slot frees, then call release.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

interface ResourceAllocator {

    suspend fun allocate()

    fun release()

}
