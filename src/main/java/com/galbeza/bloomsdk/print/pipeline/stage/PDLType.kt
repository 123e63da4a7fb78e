/*
 * Eight constants without fields, declared in order from IDENTIFIER to JOB_FOOTER.
 */
package com.galbeza.bloomsdk.print.pipeline.stage

enum class PDLType {
    IDENTIFIER,
    JOB_HEADER,
    SEPARATOR,
    PAGE_HEADER,
    PAGE_DATA,
    PAGE_FOOTER,
    BLANK_PAGE,
    JOB_FOOTER
}
