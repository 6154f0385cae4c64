/*
 * Holds a hello message: an api string plus a Message whose data carries a nonce string.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

data class HelloMessageDto(
    val api: String,
    val msg: Message<Data>,
) {
    data class Data(
        val nonce: String,
    )

    companion object {
        const val TYPE_REQUEST: String = "hello-request"
        const val TYPE_RESPONSE: String = "hello-response"
    }
}
