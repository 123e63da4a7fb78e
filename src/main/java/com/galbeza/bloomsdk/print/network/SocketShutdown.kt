/*
 * Which socket direction to shut down: both, input only or output only.
 */
package com.galbeza.bloomsdk.print.network

internal enum class SocketShutdown {
    Both, Receive, Send
}
