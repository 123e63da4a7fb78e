/*
 * Decodes a binary result as a UTF-8 paper name and, under the shared lock, adds the matching size
 * to the print capability's cuttable list.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.BinaryResult
import com.galbeza.bloomsdk.capability.RequestResult
import com.galbeza.bloomsdk.print.caps.PrintMediaSize
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

internal class AddCuttableMediaSize(
    private val updater: UpdateCapability,
    private val lock: ReentrantLock
) : (RequestResult) -> Unit {

    override fun invoke(res: RequestResult) {
        lock.withLock {
            if (res !is BinaryResult) return

            val mediaSize = PrintMediaSize.cuttablePaperNameOf(res.value.toString(Charsets.UTF_8))
            // Unknown names are dropped, and so are sizes whose half-cut counterpart is undefined.
            if (mediaSize == PrintMediaSize.UNDEFINED || mediaSize.halfCutMediaSize == PrintMediaSize.UNDEFINED) return

            // The contains check keeps repeated results from adding duplicates.
            if (!updater.printFunction.capability.cuttableMediaSize.contains(mediaSize)) {
                updater.printFunction.capability.cuttableMediaSize += mediaSize
            }
        }
    }
}
