package com.galbeza.bloomsdk.rasterizerextensionpack.office

/**
 * The Office2Image server command a request or an exception belongs to.
 */
enum class Office2ImageCmd {
    GET_CAPABILITY,
    GET_FILE_ID,
    UPLOAD,
    CONVERT,
    ANALYZE,
    GET_CONVERTED_DATA,
    CANCEL_PROCESS
}
