/*
 * Models an authentication reply: a success flag plus access and refresh tokens, either of which
 * may be null.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

data class AuthResponseDto(
    val api: String,
    val msg: Message<Data>
) {
    companion object {
        const val TYPE = "auth-response"
    }
    data class Data(
        val success: Boolean,
        val accessToken: String?,
        val refreshToken: String?
    )
}
