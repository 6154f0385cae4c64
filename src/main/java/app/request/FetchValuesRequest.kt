package app.request

import session.SessionId

/** Reads the listed attributes once; the answer holds their values in the same order. */
class FetchValuesRequest(values: String, sessionId: SessionId?) : BaseRequest(CronTimeDayOfMonth.REQUEST, sessionId) {
    override val content: String = "{$values}"
}
