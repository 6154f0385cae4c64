/*
 * Keeps only Message events from the upstream socket flow, emitting each unchanged in arrival
 * order and skipping every other event kind.
 */
package app.clu

import app.socket.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class DataMessageFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        if (socketEvent is WebSocketEvent.Message) {
            collector.emit(socketEvent)
        }
    }
    }
}
