/*
 * Parcelable pair of internal and external label diameters; createDefault builds one from the 23
 * and 116 constants.
 */
package com.galbeza.bloomsdk.print.caps

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class PrintLabelDiameter(val internal: Float, val external: Float): Parcelable {
    companion object {
        const val defaultInternalDiameter = 23f
        const val defaultExternalDiameter = 116f
        fun createDefault(): PrintLabelDiameter {
            return PrintLabelDiameter(defaultInternalDiameter, defaultExternalDiameter)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is PrintLabelDiameter) {
            return false
        }
        // Compares by value, so two createDefault() results are equal; any other type is unequal.
        return this.internal == other.internal && this.external == other.external
    }

    override fun hashCode(): Int {
        return internal.hashCode() * 31 + external.hashCode()
    }
}
