/*
 * Forwards every result to the print function's capability update while holding the lock, which
 * serializes the update with any other code that holds the same lock.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.RequestResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class UpdatePrintCapability(
    private val updater: UpdateCapability,
    private val lock: ReentrantLock
) : (RequestResult) -> Unit {

    override fun invoke(res: RequestResult) {
        lock.withLock {
            updater.printFunction.updatePrintCapability(res)
        }
    }
}
