/*
 * Two constants in mixed case, unlike the upper-case names of PwgOrientation.
 */
package com.galbeza.bloomsdk.print.caps

enum class PrintOrientation {
    Portrait,
    Landscape
}
