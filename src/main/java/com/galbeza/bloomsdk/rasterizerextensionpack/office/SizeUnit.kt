/*
 * Names millimetre and inch units and converts between them at 25.4 mm per inch.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

/**
 * 単位指定の列挙。
 */
enum class SizeUnit {
    Mm,
    Inch;

    companion object {
        private const val inch2Mm = 25.4f

        fun toInch(value: Float) = value / inch2Mm

        fun toMm(value: Float) = value * inch2Mm
    }
}
