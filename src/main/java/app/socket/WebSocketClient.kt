/*
 * Opens OkHttp web sockets, keeps each live one under a random UUID id, and exposes its events as
 * a cold Flow. connect returns the id together with the flow. The socket is only created and
 * registered once that flow is collected, so sendMessage and closeWebSocket work only after
 * collection starts. Incoming frames are parsed with Moshi into message DTOs and emitted along
 * with the raw text.
 */
package app.socket

import app.connection2.MoshiProvider
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import logging.Logger
import network.OkHttpFactory
import kotlinx.coroutines.channels.awaitClose
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import okio.ByteString

class WebSocketClient(val jsonParser: MoshiProvider, private val okHttpFactory: OkHttpFactory) {

  // socketId : webSocket
  private val sockets = ConcurrentHashMap<String, WebSocket>()

  fun closeWebSocket(id: String) {
    // Removing before closing means a later sendMessage with this id fails its check instead of
    // writing to a closing socket.
    sockets.remove(id)?.let {
      // 1000: normal closure
      it.close(1000, "Connection closed by myVelto id: $id")
    } ?: Logger.tree.log("closeWebSocket id: $id, but webSocket is null")
  }

  private fun createListener(id: String, callback: (frame: WebSocketEvent) -> Unit) =
    object : WebSocketListener() {
      override fun onOpen(webSocket: WebSocket, response: Response) {
        Logger.tree.log("onOpen ($id) response: $response")
        callback.invoke(WebSocketEvent.Opened())
      }

      @OptIn(ExperimentalStdlibApi::class)
      override fun onMessage(webSocket: WebSocket, text: String) {
        Logger.tree.log("onMessage ($id) string length: ${text.length}")

        // Tries the typed message DTO first and falls back to the plain one. A parse exception or
        // a null result counts as a miss.
        val msg =
          try {
            jsonParser.moshi
              .adapter<GenericMessageWithTypeDto>(typeOf<GenericMessageWithTypeDto>().javaType)
              .fromJson(text)
          } catch (e: Exception) {
            null
          }

        if (msg == null) {
          val msg2 =
            try {
              jsonParser.moshi
                .adapter<GenericMessageDto>(typeOf<GenericMessageDto>().javaType)
                .fromJson(text)
            } catch (e: Exception) {
              null
            }
          // If both parses fail, the frame is dropped, leaving only the length log above.
          msg2?.let { callback.invoke(WebSocketEvent.Message(message = it, messageStr = text)) }
        } else {
          callback.invoke(WebSocketEvent.Message(message = msg, messageStr = text))
        }
      }

      override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        Logger.tree.log("onMessage ($id) bytes: $bytes")
        // Binary frames are decoded as UTF-8 and go through the same text parsing.
        onMessage(webSocket, bytes.utf8())
      }

      override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        Logger.tree.log("onClosing ($id) code: $code | reason $reason")
        callback.invoke(WebSocketEvent.Closing())
      }

      override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        Logger.tree.log("onClosed ($id) code: $code | reason $reason")
        callback.invoke(WebSocketEvent.Closed())
      }

      override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        Logger.tree.info("onFailure ($id)")
        Logger.tree.error(t)
        Logger.tree.info("$response")
        callback.invoke(WebSocketEvent.Failure())
      }
    }

  private fun buildRequest(url: String) = Request.Builder().url(url).build()

  private fun newSocketId(): String = UUID.randomUUID().toString()

  fun connect(url: String): Pair<String, Flow<WebSocketEvent>> {
    val id = newSocketId()
    val flow = callbackFlow {
      // Events are offered with trySend from OkHttp's callback thread, so the listener never
      // suspends.
      val listener = createListener(id) { trySend(it) }
      // Each collection builds its own client from the factory with a fixed host name.
      val client = okHttpFactory.createClient("velto.example")
      val webSocket = client.newWebSocket(buildRequest(url), listener)
      sockets.put(id, webSocket)

      // Runs when the collector cancels or the flow completes. It drops the registry entry and
      // cancels the socket at once rather than with a close handshake.
      awaitClose {
        Logger.tree.log("webSocket ($id) cancel")
        sockets.remove(id)
        webSocket.cancel()
      }
    }
    return id to flow
  }

  fun sendMessage(id: String, msg: String) {
    Logger.tree.log("send str id: $id, length: ${msg.length}")
    val webSocket = checkNotNull(sockets[id]) { "webSocket uninitialized" }
    webSocket.send(msg)
  }
}
