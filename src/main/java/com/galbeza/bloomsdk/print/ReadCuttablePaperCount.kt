/*
 * Stores an integer result in a shared counter cell under the shared lock, so the caller holding
 * the same cell can read it.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.RequestResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

internal class ReadCuttablePaperCount(
    private val lock: ReentrantLock,
    private val cuttablePaperCount: Ref.IntRef
) : (RequestResult) -> Unit {

    override fun invoke(res: RequestResult) {
        lock.withLock {
            // Results that are not integers leave the previous count unchanged.
            when (res) {
                is IntegerResult -> cuttablePaperCount.element = res.value
            }
        }
    }
}
