/*
 * Base class with an open type string that subclasses may override.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto

open class WithType(
	open val type: String,
)
