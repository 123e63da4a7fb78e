/*
 * Four constants, each naming a first direction and then a second one.
 */
package com.galbeza.bloomsdk.print.nup

enum class PrintLayoutDirection {
    LEFT_THEN_BOTTOM,
    RIGHT_THEN_BOTTOM,
    BOTTOM_THEN_LEFT,
    BOTTOM_THEN_RIGHT
}
