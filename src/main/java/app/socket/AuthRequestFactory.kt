package app.socket

import com.velretec.mygrenton.model.oregano.local.socket.dto.AuthRequestDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.HelloMessageDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.Message
import com.velretec.mygrenton.model.oregano.local.socket.dto.PingPongDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.WithType
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcRequestDto

class AuthRequestFactory {
    /**
     * All three auth requests share this envelope and differ only in the credential type. Session
     * options ask for tokens with the session disabled, and the remaining options are left null.
     */
    private fun buildAuthRequest(dataType: WithType) = AuthRequestDto(
        target = "auth",
        message =
            Message(
                kind = "auth-request",
                data =
                    AuthRequestDto.Data(
                        type = dataType,
                        sessionOptions =
                            AuthRequestDto.Data.SessionOptions(
                                modulesSDSVersion = null,
                                onumber = null,
                                sessionID = null,
                                sessionDisabled = true,
                                tokens = true,
                                jti = null,
                                isObjectServices = null
                            ),
                        null,
                    ),
            ),
    )

    fun authWithUserPassword(username: String, password: String): AuthRequestDto =
        buildAuthRequest(
            AuthRequestDto.Data.AuthWithUserPassword(
                dataKind = "user-password",
                user = username,
                password = password,
            )
        )

    fun authWithAccessToken(token: String): AuthRequestDto =
        buildAuthRequest(
            AuthRequestDto.Data.AuthWithAccessToken(dataKind = "access-token", token = token)
        )

    fun authWithRefreshToken(token: String): AuthRequestDto =
        buildAuthRequest(
            AuthRequestDto.Data.AuthWithRefreshToken(
                dataKind = "refresh-token",
                token = token,
            )
        )

    /**
     * The caller supplies the nonce, and it is sent unchanged.
     */
    fun helloMessage(nonce: String) =
        HelloMessageDto(
            target = "hello",
            message =
                Message(
                    kind = "hello-request",
                    data = HelloMessageDto.Data(nonce = nonce),
                ),
        )

    /**
     * Unlike the other messages, ping puts its data straight on the DTO, with no Message wrapper.
     */
    fun pingPongMessage(nonce: String) =
        PingPongDto(target = "system", data = PingPongDto.Data(nonce = nonce, message = "ping"))

    /**
     * objectId travels as the request context and params as the method arguments. Every call gets
     * the same fixed priority of 3000.
     */
    fun rpcRequest(objectId: String, method: String, nonce: String, params: Map<String, Any>) =
        RpcRequestDto(
            target = "runtime",
            message =
                Message(
                    kind = "rpc-request-client",
                    data =
                        RpcRequestDto.Data(
                            context = objectId,
                            request =
                                RpcRequestDto.Data.Request(
                                    nonce = nonce,
                                    method = method,
                                    arguments = params,
                                ),
                            priority = 3000,
                        ),
                ),
        )
}
