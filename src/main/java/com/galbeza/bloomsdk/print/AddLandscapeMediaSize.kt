/*
 * Maps an integer result to a media size and, under the shared lock, adds it once to the landscape
 * list.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.RequestResult
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class AddLandscapeMediaSize(
    private val updater: UpdateCapability,
    private val lock: ReentrantLock
) : (RequestResult) -> Unit {

    override fun invoke(res: RequestResult) {
        lock.withLock {
            // Results of any other type are ignored without changes.
            if (res !is IntegerResult) return

            val mediaSize = PrintMediaSize.valueOf(res.value)
            // Codes that map to UNDEFINED are skipped, and the contains check below prevents
            // duplicates.
            if (mediaSize == PrintMediaSize.UNDEFINED) return

            if (!updater.printFunction.capability.landscapeMediaSize.contains(mediaSize)) {
                updater.printFunction.capability.landscapeMediaSize += mediaSize
            }
        }
    }
}
