/*
 * Passes on only Message events from the upstream socket flow, each unchanged and in arrival
 * order, and ignores all other event kinds.
 */
package app.clu

import app.socket.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MessageFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        if (socketEvent is WebSocketEvent.Message) {
            collector.emit(socketEvent)
        }
    }
    }
}
