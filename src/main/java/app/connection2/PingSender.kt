/*
 * Sends a ping over the websocket with a freshly generated random id, and stores that id in
 * pingId.
 */
package app.connection2

import app.socket.AuthRequestFactory
import app.socket.WebSocketClient

import com.velretec.mygrenton.model.oregano.local.socket.dto.PingPongDto

import kotlin.random.Random

class PingSender(
    private val webSocketRepository: WebSocketClient,
    private val messageFactory: AuthRequestFactory
) {
    var pingId : String? = null

    fun sendPing(socketId: String) {
        // Each call overwrites pingId. Random.nextInt can return a negative number, so the id may
        // start with a minus sign, and ids can repeat.
        pingId = Random.nextInt().toString()
        val pingDto = messageFactory.pingPongMessage(pingId!!)
        val adapter = webSocketRepository.jsonParser.moshi.adapter<PingPongDto>(PingPongDto::class.java)
        val json = adapter.toJson(pingDto)
        webSocketRepository.sendMessage(socketId, json)
    }
}
