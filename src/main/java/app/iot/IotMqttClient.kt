package app.iot

import timber.log.Timber

import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import java.security.KeyStore

class IotMqttClient(
    val clientId: String,
    endpoint: String,
    private val keystoreSettings: KeystoreSettings
) {
    private var mqttManager: AWSIotMqttManager
    private var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    private val connectionStateSubject = hr.a_2.t0(connectionState)
    private val messageSubject: hr.b_2<MqttMessage>
    private val lock = Any()
    private var connectionDisposable: kq.b_2? = null

    init {
        messageSubject = hr.b_2.s0()
        mqttManager = AWSIotMqttManager(clientId, endpoint)
    }

    private fun connectMqtt() {
       Timber.d("connectMqtt(): current connection state $connectionState")
        // Only a DISCONNECTED client starts a connection, so calls made while CONNECTING,
        // CONNECTED or RECONNECTING reuse the current session.
        if (connectionState == ConnectionState.DISCONNECTED) {
            connectionState = ConnectionState.CONNECTING
            Timber.d("Will try to connect!")
            mqttManager.s(
                loadKeystore()
            ) { status, _ ->
                onClientStatusChanged(status)
            }
            mqttManager.R(false)
            mqttManager.P(false)
            mqttManager.S(false)
            // Subscribe to the outbound topic once the connection is established
            connectionDisposable =
            connectionStateSubject
                .f0(gr.a_2.b())
                .x { it -> it == ConnectionState.CONNECTED }
                .i0(1)
                .b0(
                    { it -> subscribeToOutbound(it) },
                    { throwable -> logError(throwable) }
                )
        }
    }

    private fun isConnected(it: ConnectionState?): Boolean {
        val isConnected = it == ConnectionState.CONNECTED
        return isConnected
    }

    fun publish(cluCloudId: String, data: ByteArray): gq.b_2 {
        // The lock stops two concurrent publish calls from both seeing DISCONNECTED and connecting
        // twice.
        synchronized(lock) { connectMqtt() }
        return connectionStateSubject.f0(gr.a_2.b())
            .x { it ->
                isConnected(it)
            }
            .y()
            .h { it -> publishToInbound(cluCloudId, data, it) }
    }

    private fun publishToInbound(
        cluCloudId: String,
        data: ByteArray,
        it: ConnectionState?
    ): gq.b_2 {
        // With cluCloudId "abc" and clientId "dev1" this gives "clu/abc/inbound/dev1".
        val topic = java.lang.String.format("clu/%s/inbound/%s", cluCloudId, clientId)
        Timber.d("publishingData to $topic")
        // QOS0 sends at most once with no acknowledgement, so a message can be lost.
        mqttManager.E(data, topic, AWSIotMqttQos.QOS0)
        return gq.b_2.g()
    }

    fun getMessageStream(): gq.s_2<MqttMessage> {
        return messageSubject
    }

    private fun subscribeToOutbound(it: ConnectionState?) {
        // The + wildcard matches any single topic level, so outbound messages from every clu id
        // addressed to this client arrive.
        val topic = java.lang.String.format("clu/+/outbound/%s", clientId)
        mqttManager.U(
            topic,
            AWSIotMqttQos.QOS0,
        { topic, data -> onMessageReceived(topic, data) })

        // Disposing ends the state watch set up in connectMqtt, so each connect subscribes once.
        connectionDisposable?.dispose()
    }

    fun disconnect() {
        Timber.d("Disconnecting")
        connectionDisposable?.dispose()
        mqttManager.t()
        // Resetting to DISCONNECTED lets the next publish call connect again.
        connectionState = ConnectionState.DISCONNECTED
        connectionStateSubject.e(connectionState)
    }

    private fun logError(throwable: Throwable) = Timber.e(throwable)

    private fun loadKeystore(): KeyStore {
        return AWSIotKeystoreHelper.getIotKeystore(
            keystoreSettings.keystoreAlias,
            keystoreSettings.getKeystoreStream(),
            keystoreSettings.getKeystorePassword()
        )
    }

    private fun onClientStatusChanged(status: AWSIotMqttClientStatus) {
        Timber.d("AWSIoTMqttClientStatus: $status")
        connectionState = when (status) {
            AWSIotMqttClientStatus.Connecting -> ConnectionState.CONNECTING
            AWSIotMqttClientStatus.ConnectionLost -> ConnectionState.DISCONNECTED
            AWSIotMqttClientStatus.Connected -> ConnectionState.CONNECTED
            AWSIotMqttClientStatus.Reconnecting -> ConnectionState.RECONNECTING
        }
        // Pushing the new state releases publishes waiting for CONNECTED.
        connectionStateSubject.e(connectionState)
    }

    private fun onMessageReceived(topic: String, data: ByteArray) {
        messageSubject.e(MqttMessage(topic, data))
    }

    companion object
}
