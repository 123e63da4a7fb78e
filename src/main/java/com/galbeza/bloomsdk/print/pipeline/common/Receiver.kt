/*
 * Input side of a stage: subscribe hands over a channel, and channel may be null.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import kotlinx.coroutines.channels.Channel

interface Receiver<T> {
    val channel: Channel<T>?
    fun subscribe(channel: Channel<T>)
}
