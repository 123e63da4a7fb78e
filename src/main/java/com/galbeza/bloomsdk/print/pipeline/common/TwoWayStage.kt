/*
 * A stage that takes Messages from one subscribed channel and sends its output through
 * OneWayOutStage's channels.
 */
package com.galbeza.bloomsdk.print.pipeline.common

import kotlinx.coroutines.channels.Channel

abstract class TwoWayStage<IN, OUT> : OneWayOutStage<OUT>(), Receiver<Message<IN>> {

    private var _channel: Channel<Message<IN>>? = null

    override val channel: Channel<Message<IN>>?
        get() = _channel

    override fun subscribe(channel: Channel<Message<IN>>) {
        // A later call replaces the earlier channel.
        _channel = channel
    }
}
