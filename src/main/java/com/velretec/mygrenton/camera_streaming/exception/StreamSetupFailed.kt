/*
 * Stream exception whose message reports a failed stream setup's code and reason.
 */
package com.velretec.mygrenton.camera_streaming.exception

internal data class StreamSetupFailed(
    private val code: Int,
    private val reason: String,
) : StreamException("Stream setup failed (code $code, reason $reason)")
