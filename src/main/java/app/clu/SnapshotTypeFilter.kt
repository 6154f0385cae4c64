/*
 * Keeps only socket messages whose typed payload reports type "snapshot", emitting them unchanged
 * in upstream order.
 */
package app.clu

import app.socket.WebSocketEvent
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SnapshotTypeFilter(val upstream: Flow<WebSocketEvent>) : Flow<WebSocketEvent> {
    override suspend fun collect(collector: FlowCollector<WebSocketEvent>) {
        upstream.collect { socketEvent ->
        val message = (socketEvent as WebSocketEvent.Message).message
        // A payload that is not GenericMessageWithTypeDto, or has no msg, gives null, which never
        // equals "snapshot", so it is dropped.
        if ((message as? GenericMessageWithTypeDto)?.msg?.type == "snapshot") {
            collector.emit(socketEvent)
        }
    }
    }
}
