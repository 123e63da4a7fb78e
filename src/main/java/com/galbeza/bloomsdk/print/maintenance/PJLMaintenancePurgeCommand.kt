/*
 * Builds a PJL EXECUTE pair from the intensity, adding "=color" when one is given, e.g. POWER with
 * BLACK gives POWERPURGE=BLACK.
 */
package com.galbeza.bloomsdk.print.maintenance

import com.galbeza.bloomsdk.print.pjl.PJLCommand

class PJLMaintenancePurgeCommand internal constructor(val intensity: PurgeIntensity, val color: PurgeColor?) :
    PJLCommand(arrayOf(Pair("EXECUTE", intensity.rawValue + if (color == null) "" else ("=" + color.rawValue))))
