/*
 * Wraps an AWS IoT MQTT manager so callers can publish byte payloads to a per-client inbound topic
 * and receive outbound messages as an Rx stream. Connecting is lazy: each publish runs connectMqtt
 * under a lock, and a connection starts only from DISCONNECTED, using a keystore built from
 * KeystoreSettings. Status callbacks are mapped to ConnectionState and pushed into a
 * BehaviorSubject. Publish waits on that subject for CONNECTED before sending, and a one-shot
 * watcher subscribes to the outbound topic on the same event. disconnect returns the state to
 * DISCONNECTED so the next publish reconnects.
 */
package app.iot

import timber.log.Timber

import com.amazonaws.mobileconnectors.iot.AWSIotKeystoreHelper
import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.security.KeyStore

class IotMqttClient(
    val clientId: String,
    endpoint: String,
    private val keystoreSettings: KeystoreSettings
) {
    private var mqttManager: AWSIotMqttManager
    private var connectionState: ConnectionState = ConnectionState.DISCONNECTED
    /**
     * A BehaviorSubject replays the latest state to new subscribers, so a publish made after the
     * connection is up sees CONNECTED at once instead of waiting for another status event.
     */
    private val connectionStateSubject = BehaviorSubject.createDefault(connectionState)
    private val messageSubject: PublishSubject<MqttMessage>
    private val lock = Any()
    private var connectionDisposable: Disposable? = null

    init {
        messageSubject = PublishSubject.create()
        mqttManager = AWSIotMqttManager(clientId, endpoint)
    }

    private fun connectMqtt() {
       Timber.d("connectMqtt(): current connection state $connectionState")
        // Only DISCONNECTED starts a connection; CONNECTING, CONNECTED or RECONNECTING leave the
        // current attempt alone, so repeated publish calls do not open duplicate connections.
        if (connectionState == ConnectionState.DISCONNECTED) {
            // Set here rather than waiting for the callback, so calls arriving before the first
            // status event already see a non-DISCONNECTED state.
            connectionState = ConnectionState.CONNECTING
            Timber.d("Will try to connect!")
            mqttManager.connect(
                loadKeystore()
            ) { status, _ ->
                onClientStatusChanged(status)
            }
            mqttManager.setAutoReconnect(false)
            mqttManager.setMetricsIsEnabled(false)
            mqttManager.setOfflinePublishQueueEnabled(false)
            // Subscribe to the outbound topic once the connection is established
            connectionDisposable =
            connectionStateSubject
                .subscribeOn(Schedulers.io())
                .filter { it -> it == ConnectionState.CONNECTED }
                .take(1)
                .subscribe(
                    { it -> subscribeToOutbound(it) },
                    { throwable -> logError(throwable) }
                )
        }
    }

    private fun isConnected(it: ConnectionState?): Boolean {
        val isConnected = it == ConnectionState.CONNECTED
        return isConnected
    }

    /**
     * Connecting happens at call time, not at subscription; the returned Completable completes
     * only after a CONNECTED state is observed and the data is handed to the manager, and keeps
     * waiting while not connected.
     */
    fun publish(cluCloudId: String, data: ByteArray): Completable {
        synchronized(lock) { connectMqtt() }
        return connectionStateSubject.subscribeOn(Schedulers.io())
            .filter { it ->
                isConnected(it)
            }
            .firstElement()
            .flatMapCompletable { it -> publishToInbound(cluCloudId, data, it) }
    }

    private fun publishToInbound(
        cluCloudId: String,
        data: ByteArray,
        it: ConnectionState?
    ): Completable {
        // For example, cluCloudId "abc" and clientId "phone1" give "clu/abc/inbound/phone1".
        val topic = java.lang.String.format("clu/%s/inbound/%s", cluCloudId, clientId)
        Timber.d("publishingData to $topic")
        mqttManager.publishData(data, topic, AWSIotMqttQos.QOS0)
        return Completable.complete()
    }

    fun getMessageStream(): Observable<MqttMessage> {
        return messageSubject
    }

    private fun subscribeToOutbound(it: ConnectionState?) {
        // "+" is the MQTT single-level wildcard, so this matches the outbound topic of any CLU id
        // that is addressed to this clientId.
        val topic = java.lang.String.format("clu/+/outbound/%s", clientId)
        mqttManager.subscribeToTopic(
            topic,
            AWSIotMqttQos.QOS0,
        { topic, data -> onMessageReceived(topic, data) })

        // Ends the one-shot watcher set up in connectMqtt once the subscription is made.
        connectionDisposable?.dispose()
    }

    fun disconnect() {
        Timber.d("Disconnecting")
        connectionDisposable?.dispose()
        mqttManager.disconnect()
        connectionState = ConnectionState.DISCONNECTED
        // Emitting DISCONNECTED lets the guard in connectMqtt pass on the next publish, and
        // pending publishes keep waiting for CONNECTED.
        connectionStateSubject.onNext(connectionState)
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
        // ConnectionLost maps to DISCONNECTED, so with auto-reconnect turned off the next publish
        // starts a fresh connection.
        connectionState = when (status) {
            AWSIotMqttClientStatus.Connecting -> ConnectionState.CONNECTING
            AWSIotMqttClientStatus.ConnectionLost -> ConnectionState.DISCONNECTED
            AWSIotMqttClientStatus.Connected -> ConnectionState.CONNECTED
            AWSIotMqttClientStatus.Reconnecting -> ConnectionState.RECONNECTING
        }
        connectionStateSubject.onNext(connectionState)
    }

    private fun onMessageReceived(topic: String, data: ByteArray) {
        messageSubject.onNext(MqttMessage(topic, data))
    }

    companion object
}
