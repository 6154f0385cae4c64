package app.clu

import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.PingPongDto
import java.lang.reflect.Type
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import app.socket.WebSocketEvent

class CluSessionManager {

    // Waits for the first hello-response message on the socket.
    private suspend fun runSuspend(flow: Flow<Any>): Any? {

        // HelloSuccessFlow passes only Message2 events, so the hard cast in HelloResponseCollector
        // cannot fail here.
        val helloSuccessFlow = HelloSuccessFlow(flow)
        val helloResponseFlow = HelloResponseFlow(helloSuccessFlow)

        // first() stops the upstream collection after the first hello-response. If the socket flow
        // completes without one, it throws NoSuchElementException.
        return helloResponseFlow.first()

    }

    class AuthResponseFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(AuthResponseCollector(collector))
        }

        class AuthResponseCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                // The cast throws on anything but Message2, so this flow must sit behind a
                // Message2-only filter.
                val event = value as WebSocketEvent.Message2
                val message = event.message
                // A message with a null msg is dropped rather than failing.
                if (message is GenericMessageWithTypeDto && message.msg?.type == "auth-response") {
                    collector.emit(value)
                }
            }
        }
    }

    class PassThroughFlow(private val flow: Flow<Any?>) : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(SuccessOnlyCollector(collector))
        }

        class SuccessOnlyCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                // The safe cast drops both null and non-Message2 values without throwing.
                val event = value as? WebSocketEvent.Message2
                if (event is WebSocketEvent.Message2) {
                    collector.emit(value)
                }
            }
        }
    }

    class SuccessFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(SuccessCollector(collector))
        }

        class SuccessCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as? WebSocketEvent.Message2
                if (event is WebSocketEvent.Message2) {
                    collector.emit(value)
                }
            }
        }
    }
    class HelloResponseFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(HelloResponseCollector(collector))
        }

        class HelloResponseCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as WebSocketEvent.Message2
                val message = event.message
                if (message is GenericMessageWithTypeDto && message.msg?.type == "hello-response") {
                    collector.emit(value)
                }
            }
        }
    }

    class HelloSuccessFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(HelloSuccessCollector(collector))
        }

        class HelloSuccessCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as? WebSocketEvent.Message2
                if (event is WebSocketEvent.Message2) {
                    collector.emit(value)
                }
            }
        }
    }

    class PingPongParseFlow(private val flow: Flow<Any>,private val cluSessionManager: CluSessionManager) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(PingPongParseCollector(collector, cluSessionManager))
        }

        class PingPongParseCollector(private val collector: FlowCollector<Any?>,private val cluSessionManager: CluSessionManager) : FlowCollector<Any> {
            /**
             * typeOf(...).javaType is experimental in the standard library and needs this opt-in.
             */
            @OptIn(ExperimentalStdlibApi::class)
            override suspend fun emit(value: Any) {
                val event = value as WebSocketEvent.Message2
                val jsonParser = cluSessionManager.jsonParser
                val messageStr = event.messageStr
                var pingPongDto: Any? = null
                try {
                    val type: Type = typeOf<PingPongDto>().javaType
                    pingPongDto = jsonParser.moshi.adapter<PingPongDto>(type).fromJson(messageStr)
                } catch (e: Exception) {
                    // An unparseable message leaves the value null.
                }
                // Both a parse failure and JSON null leave the value null, so the non-null
                // assertion throws there and ends the whole collection. Every incoming message
                // must be a ping-pong payload.
                collector.emit(pingPongDto!!)
            }
        }
    }

    class SystemApiFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(SystemApiCollector(collector))
        }

        class SystemApiCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                // The cast throws on anything but Message2, so this flow needs an upstream
                // Message2 filter.
                val event = value as WebSocketEvent.Message2
                if (event.message.api == "system") {
                    collector.emit(value)
                }
            }
        }
    }
    class PingIdFlow(
        private val flow: Flow<Any>,
        private val cluSessionManager: CluSessionManager
    ) : Flow<Any> {

        override suspend fun collect(collector: FlowCollector<Any>) {
            flow.collect(PingIdCollector(collector, cluSessionManager))
        }

        class PingIdCollector(
            private val collector: FlowCollector<Any>,
            private val cluSessionManager: CluSessionManager
        ) : FlowCollector<Any> {

            override suspend fun emit(value: Any) {
                // Input must already be parsed, for example by PingPongParseFlow. A raw socket
                // event would fail this cast.
                val msg = value as PingPongDto
                // pingId() is read again on every pong, so once a newer ping is sent, replies to
                // older ones are dropped.
                if (msg.msg.id == cluSessionManager.pingPongHandler.pingId()) {
                    collector.emit(value)
                }
            }
        }
    }

    class ResultSuccessFlow(private val flow: Flow<Any>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(ResultSuccessCollector(collector))
        }

        class ResultSuccessCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any> {

            override suspend fun emit(value: Any) {
                // Anything that is not Message2 is dropped silently.
                val event = value as? WebSocketEvent.Message2
                if (event is WebSocketEvent.Message2) {
                    collector.emit(value)
                }
            }
        }
    }
    class TrueFilterCollector(private val collector: FlowCollector<Any>) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            // Only true passes, and it is re-emitted as a non-null value. A null or non-Boolean
            // value throws instead of being skipped.
            if (value as Boolean) {
                collector.emit(value)
            }
        }
    }

}
