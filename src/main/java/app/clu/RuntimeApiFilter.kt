/*
 * Forwards socket messages whose payload api equals "runtime", unchanged and in upstream order.
 */
package app.clu

import app.socket.WebSocketEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RuntimeApiFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        val message = socketEvent as WebSocketEvent.Message
        if (message.message.api == "runtime") {
            collector.emit(socketEvent)
        }
    }
    }
}
