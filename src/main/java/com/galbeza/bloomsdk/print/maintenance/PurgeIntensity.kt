/*
 * Purge strengths, each mapped to the raw keyword used as the EXECUTE value.
 */
package com.galbeza.bloomsdk.print.maintenance

enum class PurgeIntensity(val rawValue: String) {
    NORMAL("NORMALPURGE"), POWER("POWERPURGE"), SUPERPOWER("SUPERPOWERPURGE");

}
