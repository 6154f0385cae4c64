/*
 * Base message shape whose open properties let subclasses override msg with a typed value.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

open class GenericMessageDto(
    open val api: String,
    open val msg: Any
)
