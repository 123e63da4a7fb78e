/*
 * Three constants without fields: PORTRAIT, LANDSCAPE and FIRST_IMAGE_ORIENTATION, in that order.
 */
package com.galbeza.bloomsdk.print.nup

enum class PrintPageOrientation {
    PORTRAIT,
    LANDSCAPE,
    FIRST_IMAGE_ORIENTATION
}
