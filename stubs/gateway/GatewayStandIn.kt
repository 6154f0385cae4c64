// Stand-in for the newer gateway's WebSocket session (ServerType.OREGANO), served by OkHttp's
// MockWebServer on loopback: hello (nonce echoed), auth (user-password, access-token or
// refresh-token; answers with new tokens, then a snapshot), ping/pong on the system api, and
// rpc-request-client on the runtime api (recorded, answered with a state event). Start it alone
// with main() (see stubs/README.md).
package standin.gateway

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.Closeable
import java.util.concurrent.LinkedBlockingQueue
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class GatewayStandIn(
    private val user: String,
    private val password: String,
    private val snapshotId: String,
    port: Int = 0,
) : Closeable {

    private val server = MockWebServer()
    private val json = Moshi.Builder().build()
        .adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java))
    private var tokenCount = 0

    /** Tokens that the gateway accepts; a used refresh token is dropped. */
    val accessTokens = mutableSetOf<String>()
    val refreshTokens = mutableSetOf<String>()

    /** Feature values by object id, sent in the snapshot and changed by RPCs. */
    val objects = linkedMapOf<String, MutableMap<String, Any?>>()

    /** Every message received, as JSON text. */
    val received = LinkedBlockingQueue<String>()

    val port: Int get() = server.port

    init {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = MockResponse().withWebSocketUpgrade(Session())
        }
        server.start(port)
    }

    private inner class Session : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {}

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(code, null)
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            received.add(text)
            val message = json.fromJson(text) ?: return
            val msg = message["msg"] as? Map<*, *> ?: return
            when (message["api"]) {
                "hello" -> webSocket.send(message("hello", "hello-response", mapOf("nonce" to (msg["data"] as Map<*, *>)["nonce"])))
                "auth" -> auth(webSocket, (msg["data"] as Map<*, *>)["auth"] as Map<*, *>)
                "system" -> webSocket.send(json.toJson(mapOf("api" to "system", "msg" to mapOf("id" to msg["id"], "method" to "pong"))))
                "runtime" -> rpc(webSocket, msg["data"] as Map<*, *>)
            }
        }
    }

    private fun message(api: String, type: String, data: Any?) =
        json.toJson(mapOf("api" to api, "msg" to mapOf("type" to type, "data" to data)))

    @Synchronized
    private fun auth(webSocket: WebSocket, auth: Map<*, *>) {
        val success = when (auth["type"]) {
            "user-password" -> auth["user"] == user && auth["password"] == password
            "access-token" -> auth["accessToken"] in accessTokens
            "refresh-token" -> refreshTokens.remove(auth["refreshToken"])
            else -> false
        }
        if (!success) {
            webSocket.send(message("auth", "auth-response", mapOf("success" to false)))
            return
        }
        val access = "access-${++tokenCount}".also { accessTokens.add(it) }
        val refresh = "refresh-$tokenCount".also { refreshTokens.add(it) }
        webSocket.send(message("auth", "auth-response", mapOf("success" to true, "accessToken" to access, "refreshToken" to refresh)))
        webSocket.send(message("runtime", "snapshot", snapshot()))
    }

    private fun snapshot() = mapOf(
        "id" to snapshotId,
        "label" to "Stand-in home",
        "revision" to "1",
        "objects" to objects.map { (id, features) ->
            mapOf(
                "hash" to id,
                "object" to mapOf(
                    "id" to id,
                    "config" to mapOf(
                        "funcType" to "light", "name" to id, "priority" to 0,
                        "impl" to mapOf("type" to "virtual"), "protocol" to mapOf("type" to "light"),
                    ),
                ),
                "state" to mapOf("features" to features),
            )
        },
    )

    // An RPC sets the feature named by the method to the "value" argument and reports the new state.
    private fun rpc(webSocket: WebSocket, data: Map<*, *>) {
        val objectId = data["objectId"] as String
        val request = data["request"] as Map<*, *>
        val features = objects.getOrPut(objectId) { mutableMapOf() }
        features[request["method"] as String] = (request["params"] as Map<*, *>)["value"]
        val state = mapOf("names" to listOf(request["method"]), "state" to mapOf("features" to features))
        webSocket.send(message("runtime", "event", mapOf("id" to objectId, "events" to state)))
    }

    override fun close() = server.shutdown()

    companion object {
        /** Arguments: user, password, snapshot id, port. */
        @JvmStatic
        fun main(args: Array<String>) {
            val standIn = GatewayStandIn(args[0], args[1], args[2], args[3].toInt())
            println("gateway stand-in on ws://127.0.0.1:${standIn.port}/")
            Thread.currentThread().join()
        }
    }
}
