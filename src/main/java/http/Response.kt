/*
 * Holds a parsed RTSP reply together with the request that produced it.
 */
package http

internal data class Response(
    val request: RtspRequest,
    val code: Int,
    val reason: String,
    val headers: RtspHeaders,
    val body: String
) {
    /**
     * Any 2xx code counts: 204 / 100 is 2, while 302 / 100 is 3.
     */
    val isSuccessful: Boolean
        get() = code / 100 == 2
}
