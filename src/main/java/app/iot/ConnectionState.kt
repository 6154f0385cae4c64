package app.iot

/** Where the MQTT connection of an IotMqttClient stands. */
enum class ConnectionState {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
}
