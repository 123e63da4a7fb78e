package com.galbeza.bloomsdk.print.pipeline.common

import kotlinx.coroutines.channels.Channel

abstract class OneWayOutStage<OUT> : BaseStage<OUT>(), Sender<Message<OUT>> {

    private val _to: MutableList<Channel<Message<OUT>>> = mutableListOf()

    override val to: List<Channel<Message<OUT>>>
        get() = _to

    /**
     * Unlimited, so a stage can run to its end before the next one starts reading.
     */
    override fun openSubscription(): Channel<Message<OUT>> =
        Channel<Message<OUT>>(Channel.UNLIMITED).also { _to.add(it) }

    override suspend fun send(item: Message<OUT>) {
        for (channel in _to) {
            channel.send(item)
        }
    }

    override fun closeSubscriptions() {
        _to.forEach { it.close() }
        _to.clear()
    }
}
