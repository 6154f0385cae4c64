/*
 * Forwards only socket messages whose typed payload reports type "auth-response", keeping upstream
 * order and collecting the upstream again on each collect.
 */
package app.clu

import app.socket.WebSocketEvent
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AuthResponseFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        val parsed = (socketEvent as WebSocketEvent.Message).message
        // A payload of another class, or one with a null msg, yields null here and is dropped.
        if ((parsed as? GenericMessageWithTypeDto)?.msg?.type == "auth-response") {
            collector.emit(socketEvent)
        }
    }
    }
}
