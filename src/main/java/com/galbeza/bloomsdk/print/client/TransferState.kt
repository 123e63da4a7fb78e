/*
 * SUCCESS plus three ERROR_ constants; none of them carries a message or other data.
 */
package com.galbeza.bloomsdk.print.client

enum class TransferState {
    SUCCESS,
    ERROR_CONNECION_FAILURE,
    ERROR_NO_RESPONSE,
    ERROR_IO
}
