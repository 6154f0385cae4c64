package app.request

import client.ClientId
import session.SessionId

/**
 * Registers a client for the listed attributes; the controller answers with their values and
 * reports later changes to the address the request came from.
 */
class ClientRegisterRequest(clientId: ClientId, values: String, sessionId: SessionId?) :
    BaseRequest(CronTimeDayOfMonth.REQUEST, sessionId) {
    override val content: String = "clientRegister(\"$clientId\", {$values})"
}
