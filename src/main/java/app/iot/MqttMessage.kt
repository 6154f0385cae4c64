/*
 * Pairs a topic with a payload for getMessageStream subscribers. equals and hashCode compare the
 * byte array by content rather than by reference, so two messages with the same topic and
 * identical bytes are equal. toString prints the bytes.
 */
package app.iot

import java.util.Arrays

class MqttMessage(private val topic: String, private val data: ByteArray) {

    fun getData(): ByteArray {
        return data
    }

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj?.javaClass != MqttMessage::class.java) {
            return false
        }
        val mqttMessage = obj as MqttMessage
        if (topic == mqttMessage.topic) {
            return Arrays.equals(data, mqttMessage.data)
        }
        return false
    }

    override fun hashCode(): Int {
        return 31 * topic.hashCode() + Arrays.hashCode(data)
    }

    override fun toString(): String {
        return "MqttMessage(topic=$topic, data=${Arrays.toString(data)})"
    }
}
