/*
 * Extends GenericMessageDto and narrows msg to a Message of Data, which holds event names, an id
 * and an untyped feature map.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

data class EventDto(
    override val api: String,
    override val msg: Message<Data>
): GenericMessageDto(api, msg) {
    data class Data(
        val events: Events,
        val id: String
    ) {
        data class Events(
            val names: List<String>,
            val state: State
        ) {
            data class State(
                val features: Map<String, Any>
            )
        }
    }
}
