/*
 * One callback, onLayoutExpired, which takes no arguments and returns nothing.
 */
package com.galbeza.bloomsdk.print.pipeline.common

interface LayoutListener {

    fun onLayoutExpired()
}
