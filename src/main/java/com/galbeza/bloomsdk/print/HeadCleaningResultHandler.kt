/*
 * Result callback that stores integer replies from one table column into headCleaningTypes, using
 * the row number after the prefix as a 1-based index, and sets noSuch when row 1 fails with
 * NO_SUCH.
 */
package com.galbeza.bloomsdk.print

import com.galbeza.bloomsdk.capability.IntegerResult
import com.galbeza.bloomsdk.capability.Reason
import com.galbeza.bloomsdk.capability.RequestFailure
import com.galbeza.bloomsdk.capability.RequestResult

import kotlin.jvm.internal.Ref

internal class HeadCleaningResultHandler(
        private val headCleaningTypes: MutableList<Any?>,
        private val noSuch: Ref.BooleanRef
    ) : (RequestResult) -> Unit {

    override fun invoke(result: RequestResult) {
        if (result is IntegerResult && result.id.startsWith("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.60.1.1.2")) {
            val n = result.id.replace("1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.60.1.1.2.", "")
            // Suffix "3" writes slot 2, and a suffix that is not a whole number is skipped; the
            // list must already have a slot for every row that answers.
            n.toIntOrNull()?.let {index ->
                headCleaningTypes[index - 1] = result.value
            }
        } else if (result is RequestFailure) {
            if (result.id == "1.3.6.1.4.1.2435.2.3.9.4.2.1.5.5.60.1.1.2.1" && result.reason == Reason.NO_SUCH) {
                noSuch.element = true
            }
        }
    }
}
