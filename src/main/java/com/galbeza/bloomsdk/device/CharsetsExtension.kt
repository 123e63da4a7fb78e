package com.galbeza.bloomsdk.device

import java.nio.charset.Charset
import kotlin.text.Charsets

/**
 * Maps an IANA charset number to a Charset; any unlisted value, including 0, falls back to UTF-8.
 */
fun Charsets.fromIANACharset(iana: Int) : Charset {
    return when(iana) {
        5 -> Charset.forName("ISO-8859-2") // ATTRIBUTE IANA CHARSET
        8 -> Charset.forName("ISO-8859-5") // ATTRIBUTE IANA CHARSET
        12 -> Charset.forName("ISO-8859-9") // ATTRIBUTE IANA CHARSET
        17 -> Charset.forName("Shift_JIS") // ATTRIBUTE IANA CHARSET
        106 -> UTF_8 // ATTRIBUTE IANA CHARSET
        2004 -> CharsetRoman8() // ATTRIBUTE IANA CHARSET
        else -> UTF_8
    }
}
