/*
 * Generic envelope pairing a type string with a payload that may be null.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

data class Message<T>(
    val type: String,
    val data: T?
)
