/*
 * Lets through only socket messages whose typed payload has type "auth-response", emitting each
 * unchanged and in arrival order.
 */
package app.clu

import app.socket.WebSocketEvent
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AuthResponseRetryFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {

    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        val message = (socketEvent as WebSocketEvent.Message).message
        // A null msg, or a payload that is not GenericMessageWithTypeDto, makes the comparison
        // false, so the event is skipped.
        if ((message as? GenericMessageWithTypeDto)?.msg?.type == "auth-response") {
            collector.emit(socketEvent)
        }
    }
    }
}
