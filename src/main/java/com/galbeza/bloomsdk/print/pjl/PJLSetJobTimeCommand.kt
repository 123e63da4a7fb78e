package com.galbeza.bloomsdk.print.pjl

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The time is written as 14 ASCII digits using the default time zone, whatever the default locale.
 */
class PJLSetJobTimeCommand(
    time: Date
) : PJLCommand(
    arrayOf(
        "SET" to "JOBTIME=" + SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(time)
    )
)
