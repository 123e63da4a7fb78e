package com.galbeza.bloomsdk.phoenix

/**
 * The user and password sent with Digest auth. PUBLIC holds no real account: its values are empty
 * placeholders, and a caller that knows the device's pair sets its own credential.
 */
data class PhoenixCredential(val user: String, val password: String) {
    companion object {
        @JvmStatic
        val PUBLIC = PhoenixCredential("", "")
    }
}
