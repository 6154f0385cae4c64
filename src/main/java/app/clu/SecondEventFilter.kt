/*
 * Emits only the Opened events of the upstream socket flow, unchanged and in upstream order, and
 * drops every other event kind.
 */
package app.clu

import app.socket.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SecondEventFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        if (socketEvent is WebSocketEvent.Opened) {
            collector.emit(socketEvent)
        }
    }
    }
}
