/*
 * Forwards just the Opened events of the upstream socket flow, unchanged and in order; the
 * upstream is collected again each time this flow is.
 */
package app.clu

import app.socket.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        if (socketEvent is WebSocketEvent.Opened) {
            collector.emit(socketEvent)
        }
    }
    }
}
