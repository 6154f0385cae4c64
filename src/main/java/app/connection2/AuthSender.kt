/*
 * Runs a nonce-checked authentication handshake over a websocket connection. sendHello sends a
 * hello message carrying this instance's random nonce. The caller then passes the reply to the
 * onHello handler for its credential kind, which checks that the reply echoes the nonce before
 * sending an access-token, refresh-token or username-and-password auth request. The credentials
 * are public mutable properties and must be set before their handler runs, or the !! operator
 * throws. The nonce is fixed when the instance is created, so every hello sent by one AuthSender
 * carries the same value.
 */
package app.connection2

import app.socket.AuthRequestFactory
import app.socket.WebSocketClient

import com.velretec.mygrenton.model.oregano.local.WrongNonceException
import com.velretec.mygrenton.model.oregano.local.socket.dto.AuthRequestDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.HelloMessageDto

import com.squareup.moshi.Types

import java.security.SecureRandom

class AuthSender(
    private val webSocketRepository: WebSocketClient,
    private val messageFactory: AuthRequestFactory
) {
    /**
     * username and password are read only by onHelloForUserPassword, and both must be non-null by
     * then.
     */
    var username : String? = null
    var password: String? = null
    /**
     * accessToken is read only by onHelloForAccessToken, and refreshToken only by
     * onHelloForRefreshToken.
     */
    var accessToken : String? = null
    var refreshToken :String? = null

    // Sent with the hello message and expected back in the reply
    private val nonce = SecureRandom().nextInt().toString()
    private fun sendAccessTokenAuth(socketId: String, accessToken: String) {
        val authRequestDto = messageFactory.authWithAccessToken(accessToken)
        // Building the parameterized type with the concrete Data subtype gives Moshi the payload
        // class, because the generic argument of authRequestDto is erased at runtime.
        val type =
            Types.newParameterizedType(
                AuthRequestDto::class.java,
                Types.subtypeOf(AuthRequestDto.Data.AuthWithAccessToken::class.java)
            )
        // A new adapter is requested from the client's shared Moshi instance on every call.
        val adapter = webSocketRepository.jsonParser.moshi.adapter<AuthRequestDto<*>>(type)
        val json = adapter.toJson(authRequestDto)
        webSocketRepository.sendMessage(socketId, json)
    }
    private fun sendRefreshTokenAuth(socketId: String, refreshToken: String) {
        val authRequestDto = messageFactory.authWithRefreshToken(refreshToken)
        val type =
            Types.newParameterizedType(
                AuthRequestDto::class.java,
                Types.subtypeOf(AuthRequestDto.Data.AuthWithRefreshToken::class.java)
            )
        val adapter = webSocketRepository.jsonParser.moshi.adapter<AuthRequestDto<*>>(type)
        val json = adapter.toJson(authRequestDto)
        webSocketRepository.sendMessage(socketId, json)
    }

    private fun sendUserPasswordAuth(socketId: String, username: String, password: String) {
        val authRequestDto = messageFactory.authWithUserPassword(username, password)
        val type =
            Types.newParameterizedType(
                AuthRequestDto::class.java,
                Types.subtypeOf(AuthRequestDto.Data.AuthWithUserPassword::class.java),
            )
        val adapter = webSocketRepository.jsonParser.moshi.adapter<AuthRequestDto<*>>(type)
        val json = adapter.toJson(authRequestDto)
        webSocketRepository.sendMessage(socketId, json)
    }

    fun onHelloForAccessToken(socketId: String, message: HelloMessageDto) {
        // The cast throws ClassCastException if the payload is not a HelloMessageDto.Data.
        val nonce = (message.msg.data as HelloMessageDto.Data).nonce
        // The auth request goes out only when the reply echoes this instance's nonce. On a
        // mismatch nothing is sent and WrongNonceException is thrown with the received and
        // expected values.
        if (nonce == this.nonce) {
            sendAccessTokenAuth(socketId, accessToken!!)
        } else {
            throw WrongNonceException(nonce, this.nonce)
        }
    }
    fun onHelloForRefreshToken(socketId: String, message: HelloMessageDto) {
        // This is the same nonce check as in onHelloForAccessToken, but a match sends the refresh
        // token.
        val nonce = (message.msg.data as HelloMessageDto.Data).nonce
        if (nonce == this.nonce) {
            sendRefreshTokenAuth(socketId, refreshToken!!)
        } else {
            throw WrongNonceException(nonce, this.nonce)
        }
    }

    fun onHelloForUserPassword(socketId: String, helloResponse: HelloMessageDto) {
        val nonce = (helloResponse.msg.data as HelloMessageDto.Data).nonce
        if (nonce == this.nonce) {
            // Both username and password must be set, or the !! operator throws before anything is
            // sent.
            sendUserPasswordAuth(socketId, username!!, password!!)
        } else {
            throw WrongNonceException(nonce, this.nonce)
        }
    }

    /**
     * The hello carries the nonce that the onHello handlers compare against. HelloMessageDto has
     * no type parameter, so it takes a plain class adapter.
     */
    fun sendHello(socketId: String) {
        val helloRequestDto = messageFactory.helloMessage(this.nonce)
        val type = HelloMessageDto::class.java
        val adapter = webSocketRepository.jsonParser.moshi.adapter<HelloMessageDto>(type)
        val json = adapter.toJson(helloRequestDto)
        webSocketRepository.sendMessage(socketId, json)
    }
}
