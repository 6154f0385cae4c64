/*
 * Narrows a socket event flow to Opened events, emitting each one unchanged and in upstream order
 * while skipping every other event kind.
 */
package app.clu

import app.socket.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConnectionEventFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        if (socketEvent is WebSocketEvent.Opened) {
            collector.emit(socketEvent)
        }
    }
    }
}
