/*
 * Builds the outgoing request objects for a socket session: three authentication variants, a hello
 * handshake, a ping and a client RPC call. Each builder wraps caller-supplied values in a fixed
 * api name and message type, and returns a DTO without sending or serializing it. The three auth
 * builders pass their credential object to one shared generic helper. Their envelope and session
 * options are therefore identical, and only the credential type string and fields differ.
 */
package app.socket

import com.velretec.mygrenton.model.oregano.local.socket.dto.AuthRequestDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.HelloMessageDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.Message
import com.velretec.mygrenton.model.oregano.local.socket.dto.PingPongDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.WithType
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcRequestDto

/**
 * Holds no state, so one instance can serve any number of connections and calls.
 */
class AuthRequestFactory {
    /**
     * All three auth requests share this envelope and differ only in the credential type. The
     * runtime session asks for state and events, and the remaining options are left null.
     */
    private fun <T : WithType> buildAuthRequest(dataType: T) = AuthRequestDto(
        api = "auth",
        msg =
            Message(
                type = "auth-request",
                data =
                    AuthRequestDto.Data(
                        auth = dataType,
                        runtime =
                            AuthRequestDto.Data.SessionOptions(
                                implType = null,
                                protocols = null,
                                scripts = null,
                                state = true,
                                events = true,
                                rpcExecutor = null,
                                lang = null
                            ),
                        null,
                    ),
            ),
    )

    /**
     * The credential carries the type string user-password with the user name and password as
     * given. The return type keeps the credential class as its type argument.
     */
    fun authWithUserPassword(username: String, password: String): AuthRequestDto<AuthRequestDto.Data.AuthWithUserPassword> =
        buildAuthRequest(
            AuthRequestDto.Data.AuthWithUserPassword(
                type = "user-password",
                user = username,
                password = password,
            )
        )

    /**
     * Access and refresh tokens differ only in the type string and in the field the token is
     * stored under.
     */
    fun authWithAccessToken(token: String): AuthRequestDto<AuthRequestDto.Data.AuthWithAccessToken> =
        buildAuthRequest(
            AuthRequestDto.Data.AuthWithAccessToken(type = "access-token", accessToken = token)
        )

    fun authWithRefreshToken(token: String): AuthRequestDto<AuthRequestDto.Data.AuthWithRefreshToken> =
        buildAuthRequest(
            AuthRequestDto.Data.AuthWithRefreshToken(
                type = "refresh-token",
                refreshToken = token,
            )
        )

    /**
     * Wraps the nonce in the hello envelope under api hello and type hello-request, and sends no
     * credentials.
     */
    fun helloMessage(nonce: String) =
        HelloMessageDto(
            api = "hello",
            msg =
                Message(
                    type = "hello-request",
                    data = HelloMessageDto.Data(nonce = nonce),
                ),
        )

    /**
     * Unlike the other builders, the ping has no Message envelope: its id and method go directly
     * in msg, under api system, and the nonce is reused as the id.
     */
    fun pingPongMessage(nonce: String) =
        PingPongDto(api = "system", msg = PingPongDto.Data(id = nonce, method = "ping"))

    /**
     * The nonce travels as the request id. Every call gets the same fixed timeout of 3000.
     */
    fun rpcRequest(objectId: String, method: String, nonce: String, params: Map<String, Any>) =
        RpcRequestDto(
            api = "runtime",
            msg =
                Message(
                    type = "rpc-request-client",
                    data =
                        RpcRequestDto.Data(
                            objectId = objectId,
                            request =
                                RpcRequestDto.Data.Request(
                                    id = nonce,
                                    method = method,
                                    params = params,
                                ),
                            timeout = 3000,
                        ),
                ),
        )
}
