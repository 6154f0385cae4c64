/*
 * Sealed set of socket lifecycle events emitted by WebSocketClient; only Message carries data,
 * stamped with its creation time in milliseconds.
 */
package app.socket

import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageDto

sealed class WebSocketEvent {
  class Closing : WebSocketEvent()

  class Closed : WebSocketEvent()

  class Failure : WebSocketEvent()

  class Opened : WebSocketEvent()

  class Message(val message: GenericMessageDto, val messageStr: String) : WebSocketEvent() {
    val timestamp = System.currentTimeMillis()
  }
}
