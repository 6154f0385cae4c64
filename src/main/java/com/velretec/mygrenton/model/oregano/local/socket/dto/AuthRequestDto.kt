/*
 * Defines the nested data classes of an authentication request: an api string and a Message
 * wrapping Data. The type parameter fixes which credential class fills the auth field, and runtime
 * and admin settings are both nullable.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

data class AuthRequestDto<T: WithType>(
    val api: String,
    val msg: Message<Data<T>>
) {
    companion object {
        const val TYPE = "auth-request"
    }

    data class Data<T: WithType>(
        val auth: T,
        val runtime: SessionOptions?,
        val admin: AdminSessionOptions?
    ) {
        /**
         * Each credential variant overrides type and passes it to the WithType constructor, so the
         * tag is set per instance.
         */
        data class AuthWithUserPassword(
            override val type: String,
            val user: String,
            val password: String
        ): WithType(type)
        data class AuthWithRefreshToken(
            override val type: String,
            val refreshToken: String
        ): WithType(type)
        data class AuthWithAccessToken(
            override val type: String,
            val accessToken: String
        ): WithType(type)

        data class SessionOptions(
            val implType: String?,
            val protocols: Boolean?,
            val scripts: Boolean?,
            val state: Boolean?,
            val events: Boolean?,
            val rpcExecutor: Boolean?,
            val lang: String?
        )
        class AdminSessionOptions()
    }
}
