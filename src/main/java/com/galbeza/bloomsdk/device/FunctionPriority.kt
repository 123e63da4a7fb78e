/*
 * Shared priority levels spaced 1000 apart, with values falling as names rise, LOWEST 2000 to
 * HIGHEST -2000.
 */
package com.galbeza.bloomsdk.device

object FunctionPriority {
    @JvmStatic
    var LOWEST = 2000
        private set
    @JvmStatic
    var LOW = 1000
        private set
    @JvmStatic
    val NORMAL = 0
    @JvmStatic
    var HIGH = -1000
        private set
    @JvmStatic
    var HIGHEST = -2000
        private set
}
