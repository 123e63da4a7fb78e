/*
 * Contract for computing a LayoutParameter for one page and n-up slot from the image, page,
 * printable and margin sizes, along with a listener property.
 */
package com.galbeza.bloomsdk.print.caps

import android.util.Size

import com.galbeza.bloomsdk.print.PrintScalingType

interface LayoutParameterProvider {
       var layoutParameterListener: LayoutParameterListener?
       fun request(
           extra: Int,
           pageIndex: Int,
           nupIndex: Int,
           imageSize: Size,
           physicalSize: Size,
           printableSize: Size,
           margin: Size,
           scaling: PrintScalingType,
           layout: PrintLayout) : LayoutParameter
}
