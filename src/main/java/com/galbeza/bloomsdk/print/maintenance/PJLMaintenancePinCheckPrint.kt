package com.galbeza.bloomsdk.print.maintenance

import com.galbeza.bloomsdk.print.pjl.PJLCommand

/**
 * EXECUTE value names the maintenance action in the upper-case form the purge values use.
 */
class PJLMaintenancePinCheckPrint : PJLCommand(arrayOf(Pair("EXECUTE", "PINCHECKPRINT")))
