package app.request

import session.SessionId

/** A frame with no content; any answer shows that the controller is reachable. */
class CheckAliveRequest(sessionId: SessionId?) : BaseRequest(CronTimeDayOfMonth.REQUEST, sessionId) {
    override val content: String? = null
}
