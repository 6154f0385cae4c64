package app.response

import app.request.BaseRequest
import session.Request
import session.SessionId

/**
 * Represents a response from the server.
 *
 * @property sessionId The ID of the session.
 * @property content The raw content of the response.
 */
data class Response(val sessionId: SessionId, override val content: String? = null) : Request() {
    var callback: BaseRequest? = null
    /**
     * Equality and hash cover only sessionId and content, so responses that differ only in
     * callback compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Response) return false

        if (sessionId != other.sessionId) return false
        if (content != other.content) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + (content?.hashCode() ?: 0)
        return result
    }
}
