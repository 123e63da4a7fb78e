/*
 * Sets two shared boolean cells from integer results under the shared lock, each true only when
 * the value is 1.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.RequestResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

internal class ReadLabelSupport(
    private val lock: ReentrantLock,
    private val labelPrintSupport: Ref.BooleanRef,
    private val labelBrjpcSupport: Ref.BooleanRef
) : (RequestResult) -> Unit {

    override fun invoke(res: RequestResult) {
        lock.withLock {
            val result = res as? IntegerResult ?: return
            // This flag needs an exact id match.
            if (res.id == "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.66.1.0") {
                labelPrintSupport.element = result.value == 1
            }
            // Any id under this prefix sets the flag, so when several results match, the last one
            // wins.
            if (res.id.startsWith("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.66.2.1.2")) {
                labelBrjpcSupport.element = result.value == 1
            }
        }
    }
}
