/*
 * Routes integer results by exact id: one id writes the landscape size count into a shared cell,
 * another enables a capability flag, and any other id or type is ignored.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.RequestResult
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.jvm.internal.Ref

internal class ReadLandscapeFlags(
    private val updater: UpdateCapability,
    private val lock: ReentrantLock,
    private val landscapeMediaSizeCount: Ref.IntRef
) : (RequestResult) -> Unit {

    override fun invoke(res: RequestResult) {
        lock.withLock {
            val result = res as? IntegerResult ?: return
            when (res.id) {
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.53.6.1.0" -> landscapeMediaSizeCount.element = result.value
                "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.1.2.69.2.3.0" -> if (result.value == 1) {
                    updater.printFunction.capability.iPrintDxNoRotateSupported = true
                }
            }
        }
    }
}
