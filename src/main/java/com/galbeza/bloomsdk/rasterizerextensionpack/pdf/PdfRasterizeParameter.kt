/*
 * Bundles the PDF-only options, an annotation flag and an optional password, with the shared
 * source file, cache folder, output size and antialias settings.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.pdf

import com.galbeza.bloomsdk.rasterizerextensionpack.RasterizeParameter

import java.io.File

class PdfRasterizeParameter(pdfFile: File,
                            cacheDir: File,
                            outputWidth: Int,
                            outputHeight: Int,
                            antialias: Boolean,
                            var annotation: Boolean,
                            var password: String?): RasterizeParameter(pdfFile, cacheDir, outputWidth, outputHeight, antialias)
