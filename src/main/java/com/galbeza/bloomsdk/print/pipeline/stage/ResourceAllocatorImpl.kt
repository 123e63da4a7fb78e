/*
 * Caps concurrent holders at permits with a coroutine semaphore, so allocate suspends while every
 * permit is held.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

import kotlinx.coroutines.sync.Semaphore

class ResourceAllocatorImpl(
    permits: Int
) : ResourceAllocator {

    private val semaphore = Semaphore(permits, 0)

    override suspend fun allocate() {
        semaphore.acquire()
    }

    override fun release() {
        semaphore.release()
    }

}
