/*
 * Sealed base for camera streaming errors, whose subclasses must stay in this package and module.
 */
package com.velretec.mygrenton.camera_streaming.exception

internal sealed class StreamException(
    message: String,
) : RuntimeException(message)
