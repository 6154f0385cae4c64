package app.request

import session.Request
import session.SessionCodec
import session.SessionId

/**
 * A request to the controller. Without a session id it gets a random one, which its response
 * carries back.
 */
abstract class BaseRequest(
    val type: CronTimeDayOfMonth,
    sessionId: SessionId?,
) : Request() {
    val sessionId: SessionId = sessionId ?: SessionId.random()

    fun encode(): String = SessionCodec.buildSessionId(this)

    fun encodeFor(sessionId: SessionId): String = SessionCodec.buildNextSessionId(sessionId, this)

    override fun toString(): String = "${javaClass.simpleName}(sessionId=$sessionId, content=$content)"
}
