/*
 * Printer resolution as horizontal and vertical dots per inch, parcelable so it can be passed
 * between Android components, with equality and hashing over both axes.
 */
package com.galbeza.bloomsdk.print.caps

import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
class PrintResolution(
        val dpiX: Int,
        val dpiY: Int
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (other !is PrintResolution) return false

        return dpiX == other.dpiX && dpiY == other.dpiY
    }

    override fun hashCode(): Int {
        var result = dpiX
        result = 31 * result + dpiY
        return result
    }

}
