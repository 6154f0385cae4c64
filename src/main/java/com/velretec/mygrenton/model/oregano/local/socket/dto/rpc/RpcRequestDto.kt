/*
 * Describes an RPC request message: a target object id, a request carrying an id, a method name
 * and named parameters, and a timeout, all wrapped in the generic message envelope.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto.rpc

import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.Message

data class RpcRequestDto(
    override val api: String,
    override val msg: Message<Data>
) : GenericMessageDto(api, msg) {
    companion object {
        /**
         * Message type tag for client RPC requests, kept in the companion apart from the
         * serialized fields.
         */
        const val TYPE = "rpc-request-client"
    }

    data class Data(
        val objectId: String,
        val request: Request,
        val timeout: Int
    ) {
        data class Request(
            val id: String,
            val method: String,
            val params: Map<String, Any>
        )
    }
}
