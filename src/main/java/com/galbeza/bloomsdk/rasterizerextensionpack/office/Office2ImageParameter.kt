/*
 * Input for converting an office file to images: the source file, a cache directory, horizontal
 * and vertical DPI, and optional Excel and inherit settings, with output defaulting to JPEG.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

import java.io.File

data class Office2ImageParameter(
    val officeFile: File,
    val cacheDir: File,
    val dpiX: Int,
    val dpiY: Int,
    val excel2ImageParameter: Excel2ImageParameter? = null,
    val inheritInfo: Office2ImageInheritInfo? = null,
    val outputFormat: OfficeOutputFormat = OfficeOutputFormat.JPEG
)
