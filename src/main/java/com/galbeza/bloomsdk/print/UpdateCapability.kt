/*
 * Internal interface giving UpdatePrintCapability the BasePrintFunction that it forwards each
 * result to.
 */
package com.galbeza.bloomsdk.print

internal interface UpdateCapability {
    val printFunction: BasePrintFunction
}
