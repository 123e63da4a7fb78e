/*
 * Pairs each output image type with an engine name and integer format code.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

enum class OfficeOutputFormat(val engineName: String, val format: Int) {
    JPEG("officeToJpeg", 0),
    PNG("officeToPNG", 3)
}
