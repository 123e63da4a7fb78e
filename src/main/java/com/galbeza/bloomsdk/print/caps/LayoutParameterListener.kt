/*
 * Callbacks reporting layout parameters added, changed or deleted, each keyed by a string id and
 * page index.
 */
package com.galbeza.bloomsdk.print.caps

interface LayoutParameterListener {
    fun onLayoutParameterAdded(id: String, pageIndex: Int, layoutParameter: LayoutParameter)
    fun onLayoutParameterChanged(id: String, pageIndex: Int, layoutParameter: LayoutParameter)
    fun onLayoutParameterDeleted(id: String, pageIndex: Int)
}
