/*
 * Checks that ImageRasterizer reports a single page and that rasterizing page 0 returns the input
 * File itself. The file from newFile is empty, yet that same File still comes back.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack

import com.galbeza.bloomsdk.rasterizerextensionpack.image.ImageRasterizeParameter
import com.galbeza.bloomsdk.rasterizerextensionpack.image.ImageRasterizer
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class ImageRasterizerTest {
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun passesTheImageThrough() {
        val photo = tmp.newFile("photo.jpg")
        ImageRasterizer(ImageRasterizeParameter(photo, tmp.root, 100, 100)).use {
            assertEquals(1, it.getDocumentInfo().totalPageCount)
            assertEquals(photo, it.rasterize(0))
        }
    }
}
