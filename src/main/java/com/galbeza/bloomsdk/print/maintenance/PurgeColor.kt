/*
 * Purge color targets, each carrying the raw text used in commands.
 */
package com.galbeza.bloomsdk.print.maintenance

enum class PurgeColor(val rawValue: String) {
    ALL("ALL"), BLACK("BLACK"), COLOR("COLOR"),
}
