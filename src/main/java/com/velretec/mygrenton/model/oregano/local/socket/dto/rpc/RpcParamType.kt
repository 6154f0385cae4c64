/*
 * Each constant pairs a parameter type name with a string parser; toAny throws
 * NumberFormatException when the text is not a valid number.
 */
package com.velretec.mygrenton.model.oregano.local.socket.dto.rpc

enum class RpcParamType(val cluName: String) {
    INTEGER("integer") {
        override fun toAny(value: String): Int {
            return value.toInt()
        }
    },
    NUMBER("number") {
        override fun toAny(value: String): Float {
            return value.toFloat()
        }
    };

    abstract fun toAny(value: String): Any
}
