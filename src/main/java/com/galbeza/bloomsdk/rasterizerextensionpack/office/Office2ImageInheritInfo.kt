/*
 * Pair of identifiers carried in Office2ImageParameter.inheritInfo, both defaulting to empty
 * strings.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

data class Office2ImageInheritInfo(val fileId: String = "", val convertId: String = "")
