/*
 * Pairs an api string with a Message of any payload type.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

data class GenericMessageWithTypeDto(
    override val api: String,
    override val msg: Message<*>
) : GenericMessageDto(api, msg)
