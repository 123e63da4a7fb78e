/*
 * Output side: hands out subscription channels, sends items, and closes its subscriptions.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import kotlinx.coroutines.channels.Channel

interface Sender<T> {
    val to: List<Channel<T>>
    fun openSubscription(): Channel<T>
    suspend fun send(item: T)
    fun closeSubscriptions()
}
