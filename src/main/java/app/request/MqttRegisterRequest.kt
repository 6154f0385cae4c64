package app.request

import session.SessionId

/**
 * Registers an MQTT client for the listed attributes; the controller publishes the answers on the
 * client's outbound topic.
 */
class MqttRegisterRequest(clientId: String, values: String, sessionId: SessionId?) :
    BaseRequest(CronTimeDayOfMonth.REQUEST, sessionId) {
    override val content: String = "clientRegister(\"$clientId\", {$values})"
}
