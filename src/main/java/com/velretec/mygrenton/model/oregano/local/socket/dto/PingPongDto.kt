/*
 * Pairs an api string with a Data of id and method strings instead of a Message.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

data class PingPongDto(
    override val api: String,
    override val msg: Data
) : GenericMessageDto(api, msg) {
    data class Data(
        val id: String,
        val method: String
    )
}
