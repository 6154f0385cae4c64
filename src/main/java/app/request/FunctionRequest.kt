package app.request

import session.SessionId

/** Calls a controller function or script, e.g. setVar("x", 1). */
class FunctionRequest(function: String, sessionId: SessionId?) : BaseRequest(CronTimeDayOfMonth.REQUEST, sessionId) {
    override val content: String = function
}
