/*
 * Adapts a SendChannel into a FlowCollector: each emitted value is sent to the channel, so emit
 * suspends whenever send suspends.
 */
package flow.channel

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

/**
 * 指定されたチャンネルを[FlowCollector]として扱うためのクラス
 */
internal class ChannelCollector<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
