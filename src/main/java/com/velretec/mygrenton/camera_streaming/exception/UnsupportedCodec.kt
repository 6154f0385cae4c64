/*
 * Single shared stream exception instance with a fixed unsupported-codec message.
 */
package com.velretec.mygrenton.camera_streaming.exception

internal object UnsupportedCodec : StreamException(
    message = "Unsupported codec",
)
