package app.request

import session.SessionId

/** Asks the controller for the key of its measurements; "nil" when it has none. */
class StatisticsRequest(sessionId: SessionId?) : BaseRequest(CronTimeDayOfMonth.REQUEST, sessionId) {
    override val content: String = "getMeasurementKey()"
}
