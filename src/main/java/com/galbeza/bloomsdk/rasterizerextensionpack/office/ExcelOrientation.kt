/*
 * Maps orientation codes 1 and 2 to Portrait and Landscape; valueOf(Int) returns Portrait for any
 * other code, such as 0.
 */
package com.galbeza.bloomsdk.rasterizerextensionpack.office

enum class ExcelOrientation(val value: Int) {
    /**페이지의 수직 방향입니다.*/
    Portrait(1),

    /**용지의 가로 방향입니다.*/
    Landscape(2);

    companion object {
        fun valueOf(value: Int): ExcelOrientation {
            return values().firstOrNull { it.value == value } ?: Portrait
        }
    }
}
