/*
 * Stream exception whose message carries a failed request's code and reason.
 */
package com.velretec.mygrenton.camera_streaming.exception

internal data class RequestFailed(
    private val code: Int,
    private val reason: String,
) : StreamException("Request failed (code $code, reason $reason)")
