/*
 * Holds the job settings that the LPR client reads to build its commands.
 */
package com.galbeza.bloomsdk.print.client

import java.util.Locale

class LprContext {
    var user = "Android"
    var jobId = 0
    var postScriptPrint = true
    var hostName = ""
    var document = ""

    /**
     * Keeps the last three digits, zero-padded, so 1234 gives "234" and 7 gives "007".
     */
    fun getJobIdString(): String {
        return String.format(Locale.US, "%03d", jobId % 1000)
    }
}
