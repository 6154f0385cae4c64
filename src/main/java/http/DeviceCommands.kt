/*
 * Builds RTSP requests for one base URL, each carrying the current authorization and session id
 * when they are set. The two setters change shared state, so order matters: only requests built
 * after setSessionId carry that session, and ones built earlier keep what they had.
 */
package http

internal class DeviceCommands(
    private val url: RtspUrl,
    private var transport: Authorization? = null,
    private var sessionId: String? = null
) {
    /**
     * Adds only non-null values, so setting either field to null drops that header from later
     * requests.
     */
    private fun applyOptions(builder: RtspRequest.Builder): RtspRequest.Builder {
        transport?.let {
            builder.addAuthorization(it)
        }
        sessionId?.let {
            builder.setSession(it)
        }
        return builder
    }

    fun describe(): RtspRequest =
        applyOptions(RtspRequest.Builder()
            .setMethod(Method.Describe)
            .setUrl(url))
            .build()

    fun getParameter(): RtspRequest =
        applyOptions(RtspRequest.Builder()
            .setMethod(Method.GetParameter)
            .setUrl(url))
            .build()

    fun play(): RtspRequest =
        applyOptions(RtspRequest.Builder()
            .setMethod(Method.Play)
            .setUrl(url))
            .build()

    fun setTransport(transport: Authorization?) {
        this.transport = transport
    }

    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    /**
     * A null rtspUrl falls back to the base url, so setup can target either a sub-URL or the base.
     */
    fun setup(rtspUrl: RtspUrl?): RtspRequest =
        applyOptions(RtspRequest.Builder()
            .setMethod(Method.Setup)
            .setUrl(rtspUrl ?: url))
            .build()

    fun teardown(): RtspRequest =
        applyOptions(RtspRequest.Builder()
            .setMethod(Method.Teardown)
            .setUrl(url))
            .build()
}
