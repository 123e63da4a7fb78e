/*
 * Base for stages that receive messages: subscribe stores the given channel, which the channel
 * property then returns and which stays null until that call.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import kotlinx.coroutines.channels.Channel

abstract class OneWayInStage<IN, OUT> : BaseStage<OUT>(), Receiver<Message<IN>> {

    private var _channel: Channel<Message<IN>>? = null

    override val channel: Channel<Message<IN>>?
        get() = _channel

    override fun subscribe(channel: Channel<Message<IN>>) {
        _channel = channel
    }
}
