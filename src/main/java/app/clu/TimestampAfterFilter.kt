/*
 * Passes on only messages stamped strictly later than after, in upstream order.
 */
package app.clu

import app.socket.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class TimestampAfterFilter(val upstream: Flow<WebSocketEvent>, val after: Long) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        val message = socketEvent as WebSocketEvent.Message
        // The comparison is strict: with after = 100, a message at 100 is dropped and one at 101
        // is emitted.
        if (message.timestamp > after) {
            collector.emit(socketEvent)
        }
    }
    }
}
