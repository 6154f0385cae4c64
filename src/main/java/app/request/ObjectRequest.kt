package app.request

import session.SessionId

/** Calls a method of a controller object, e.g. "DIM02:set(0, 1)". */
class ObjectRequest(objectName: String, command: String, sessionId: SessionId?) :
    BaseRequest(CronTimeDayOfMonth.REQUEST, sessionId) {
    override val content: String = "$objectName:$command"
}
