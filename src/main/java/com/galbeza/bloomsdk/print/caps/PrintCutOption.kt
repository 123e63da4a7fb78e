/*
 * Three constants without fields; AUTO is a third choice beside OFF and ON.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintCutOption {
    OFF,
    ON,
    AUTO
}
