package app.socket

import app.clu.AuthResponseFilter
import app.clu.ConnectionEventFilter
import app.clu.DataMessageFilter
import app.clu.RuntimeApiFilter
import app.clu.SnapshotTypeFilter
import app.connection2.AuthSender
import app.connection2.MoshiProvider
import app.connection2.SocketStateHandler
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.velretec.mygrenton.model.oregano.local.WrongNonceException
import com.velretec.mygrenton.model.oregano.local.socket.dto.AuthResponseDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.HelloMessageDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.Message
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcRequestDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import network.OkHttpFactory
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import standin.gateway.GatewayStandIn

class GatewaySessionTest {
    /**
     * KotlinJsonAdapterFactory lets Moshi map the Kotlin DTO classes by reflection.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
    private val gateway = GatewayStandIn("anna", "secret", "home-1")
    // Service discovery "finds" the stand-in on loopback, so the gateway's host name leads there.
    private val client = WebSocketClient(MoshiProvider(moshi), OkHttpFactory { "127.0.0.1" })
    private val factory = AuthRequestFactory()
    private val authSender = AuthSender(client, factory)
    private val stateHandler = SocketStateHandler(MoshiProvider(moshi))

    @After
    fun close() = gateway.close()

    /**
     * Starts the connection and shares its events. The upstream is collected once, so stateHandler
     * handles each message once however many filters subscribe. A replay of 32 lets a filter that
     * subscribes late still see messages that arrived before it.
     */
    private fun CoroutineScope.open(): Pair<String, Flow<WebSocketEvent>> {
        val (id, flow) = client.connect("ws://velto.example:${gateway.port}/")
        // Eagerly starts collecting in the given scope at once, which keeps that scope busy until
        // its children are cancelled.
        return id to flow.onEach { stateHandler.onMessage(it) }.shareIn(this, SharingStarted.Eagerly, 32)
    }

    private suspend fun Flow<WebSocketEvent>.hello(): HelloMessageDto {
        // Takes the first data message typed hello-response and parses its raw text again as a
        // HelloMessageDto.
        val message = DataMessageFilter(this).first {
            ((it as WebSocketEvent.Message).message as? GenericMessageWithTypeDto)?.msg?.type == "hello-response"
        } as WebSocketEvent.Message
        return moshi.adapter(HelloMessageDto::class.java).fromJson(message.messageStr)!!
    }

    @Test
    fun helloAuthSnapshotAndRpc() = runBlocking {
        // Seeded before connecting so the snapshot lists the lamp.
        gateway.objects["lamp-1"] = mutableMapOf("on" to false)
        val (id, events) = open()
        withTimeout(10_000) {
            ConnectionEventFilter(events).first()

            // Order matters: hello goes out first, the credentials are set, then the gateway's
            // hello response, with its nonce, is answered.
            authSender.sendHello(id)
            authSender.username = "anna"
            authSender.password = "secret"
            authSender.onHelloForUserPassword(id, events.hello())
            val auth = AuthResponseFilter(DataMessageFilter(events)).first() as WebSocketEvent.Message
            val authData = moshi.adapter(AuthResponseDto::class.java).fromJson(auth.messageStr)!!.msg.data!!
            assertTrue(authData.success)
            assertEquals("access-1", authData.accessToken)

            // onEach runs before an event reaches subscribers, so once the snapshot is seen the
            // handler's state already holds it.
            SnapshotTypeFilter(RuntimeApiFilter(DataMessageFilter(events))).first()
            assertEquals(mapOf("on" to false), stateHandler.getState2().value.single { it.id == "lamp-1" }.features)

            val rpc = factory.rpcRequest("lamp-1", "on", "1", mapOf("value" to true))
            client.sendMessage(id, moshi.adapter(RpcRequestDto::class.java).toJson(rpc))
            // Waits until a message from the gateway has set the lamp's on feature to true in the
            // handler's state.
            stateHandler.getState2().first { states -> states.any { it.features["on"] == true } }

            client.closeWebSocket(id)
        }
        // Stops the shared collection started in runBlocking's scope; without it runBlocking would
        // not return.
        coroutineContext.cancelChildren()
    }

    @Test
    fun wrongPasswordIsRefused() = runBlocking {
        val (id, events) = open()
        withTimeout(10_000) {
            ConnectionEventFilter(events).first()
            authSender.sendHello(id)
            authSender.username = "anna"
            authSender.password = "wrong"
            authSender.onHelloForUserPassword(id, events.hello())

            val auth = AuthResponseFilter(DataMessageFilter(events)).first() as WebSocketEvent.Message
            assertFalse(moshi.adapter(AuthResponseDto::class.java).fromJson(auth.messageStr)!!.msg.data!!.success)
            client.closeWebSocket(id)
        }
        coroutineContext.cancelChildren()
    }

    @Test
    fun helloWithAnotherNonceGetsNoCredentials() {
        authSender.username = "anna"
        authSender.password = "secret"
        val foreignHello = HelloMessageDto("hello", Message("hello-response", HelloMessageDto.Data("not-ours")))

        // Only the nonce is wrong here, and the socket id names no open connection.
        val thrown = runCatching { authSender.onHelloForUserPassword("no-socket", foreignHello) }.exceptionOrNull()

        assertTrue(thrown is WrongNonceException)
    }
}
