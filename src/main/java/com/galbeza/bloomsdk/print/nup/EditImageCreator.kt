package com.galbeza.bloomsdk.print.nup

import android.graphics.Matrix
import android.util.Size

import com.galbeza.bloomsdk.print.caps.LayoutParameter

object EditImageCreator {
    /**
     * Create a matrix used to transform the source image into the
     * location and orientation requested by the model layout.
     * The origin is the upper left corner of the source image and
     * the bound in layoutParameter are centered on this origin because
     * the image is placed in the upper left corner, then
     * scaled to the final size, then rotated (in this order).
     */
    fun makeMatrix(layoutParameter: LayoutParameter, imageSize: Size): Matrix {
        val matrix = Matrix()

        // Start with the origin at the top left as this is the
        // origin the layoutParameter is based on
        val dxLeft = layoutParameter.bounds.left.toFloat() - layoutParameter.margin.width
        val dyTop = layoutParameter.bounds.top.toFloat() - layoutParameter.margin.height
        // Each post call applies after what the matrix already holds, so the steps run translate,
        // then scale, then rotate, in that order.
        matrix.postTranslate(dxLeft, dyTop)

        // Scale x and y to the final size
        val sx = layoutParameter.bounds.width().toFloat() / imageSize.width
        // imageSize must have a non-zero width and height. For example, a 200 px wide image in 100
        // px wide bounds gives sx 0.5.
        val sy = layoutParameter.bounds.height().toFloat() / imageSize.height
        // The scale pivot is bounds.left, bounds.top, because adding the margin back cancels the
        // subtraction above. The rotate pivot is likewise the bounds centre, since imageSize times
        // scale equals the bounds size.
        matrix.postScale(
            sx, sy,
            dxLeft + layoutParameter.margin.width,
            dyTop + layoutParameter.margin.height
        )

        // Rotate to the final angle about the child's current origin + margin
        matrix.postRotate(
            layoutParameter.degrees,
            dxLeft + layoutParameter.margin.width + imageSize.width * sx / 2,
            dyTop + layoutParameter.margin.height + imageSize.height * sy / 2
        )
        return matrix
    }
}
