/*
 * Describes one RTSP request and serializes it into the text written to the socket. The Builder
 * collects method, URL and headers, starting from TCP interleaved transport and a user agent.
 */
package http

internal data class RtspRequest(val method: Method, val url: RtspUrl, val headers: RtspHeaders) {
    fun toRequestText(): String {
        val method = method.methodName
        val headers = headers.serialize()
        // The header block already ends with CRLF, so the extra CRLF forms the blank line that
        // ends the request.
        return "$method $url RTSP/1.0\r\n$headers\r\n"
    }

    internal class Builder {
        private var method: Method = Method.Describe
        private var url: RtspUrl? = null
        private val headers: RtspHeaders = RtspHeaders()

        init {
            headers.put("Transport", "RTP/AVP/TCP;unicast;interleaved=0")
            headers.put("User-Agent", "HomeApp Android release")
        }

        fun build() = RtspRequest(
            method, requireNotNull(url),
            headers
        )

        fun setMethod(method: Method): Builder {
            this.method = method
            return this
        }


        fun addAuthorization(authorization: Authorization): Builder {
            // The header text is computed now, from the authorization's current values.
            headers.put("Authorization", authorization.toHeader())
            return this
        }

        fun setSession(session: String): Builder {
            headers.put("Session", session)
            return this
        }

        fun setUrl(url: RtspUrl): Builder {
            this.url = url
            return this
        }
    }

}
