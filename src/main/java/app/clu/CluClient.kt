/*
 * Resolves a CLU and its interface from the repository, picks a transport for the interface's
 * storage mode (shared demo transport, UDP for local, MQTT for cloud) and sends encrypted requests
 * through it: attribute registration, value fetches, actions, measurement keys and check-alive.
 * Every entry point except sendMeasurementKey first refuses cloud access to a CLU whose connection
 * mode is LOCAL_ONLY, and each call builds a new transport. Cloud transports share one cached MQTT
 * client in secureChannel, which disconnect() and a BadPaddingException clear. The sessionId field
 * is written by clientRegister and read by buildRequest, so action requests carry the last
 * registered session, or null before any registration.
 */
package app.clu

import android.content.Context
import android.util.Base64
import app.connection.StateUpdate
import app.dalnora.CalendarUtils
import app.iot.IotMqttClient
import app.model.Action
import app.model.Clu
import app.model.ConnectionMode
import app.model.ParamKind
import app.model.StorageMode
import app.prefs.PreferenceStore
import app.request.BaseRequest
import app.request.CheckAliveRequest
import app.request.FunctionRequest
import app.request.ObjectRequest
import app.request.StatisticsRequest
import app.response.Response
import com.amazonaws.AmazonClientException
import crypto.AesCipher
import demo.DemoCluObjects
import events.EventBus
import events.RxEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.BindException
import java.net.InetAddress
import java.util.concurrent.TimeoutException
import javax.crypto.BadPaddingException
import kotlinx.coroutines.rx2.await
import logging.Logger
import model.CluAttribute
import model.ComponentValue
import model.ConnectResponse
import protocol.secure.AbstractEncryptedRequest
import protocol.secure.AttributeListener
import protocol.secure.EncryptionSettings
import protocol.secure.LocalEncryptedRequest
import protocol.secure.MqttEncryptedRequest
import protocol.secure.UdpEncryptedRequest
import session.SessionId
import time.TimeProvider
import ui2.ObjectRepository

/**
 * [CluClient] performs connection management, sends connect/checkAlive/actions/measurements requests and provides error handling.
 */
class CluClient(
    private val context: Context,
    private val uiRepository: ObjectRepository,
    private val sharedPrefsRepository: PreferenceStore,
    private val aesEncryptor: AesCipher,
    private val timeProvider: CalendarUtils
) {
    /**
     * Demo objects back a single demoTransport that is returned for every demo CLU.
     */
    private val clientFactory: DemoCluObjects = DemoCluObjects.create(TimeProvider())
    private val demoTransport: LocalEncryptedRequest =
        LocalEncryptedRequest.create(clientFactory)
    private var demoMode = false
    /**
     * Set from a non-null sessionId passed to clientRegister and from each ConnectResponse;
     * attached to every request built by buildRequest.
     */
    private var sessionId: SessionId? = null

    // MQTT client shared by cloud transports, created on first use
    private var secureChannel: IotMqttClient? = null

    companion object {
        private const val EXECUTE_FUNCTION_NAME = "execute"
        /**
         * The backslash escapes Kotlin templating, so this is the literal text $value$ that
         * joinValues and buildVariableArguments look for.
         */
        private const val ACTION_VALUE_PLACEHOLDER = "\$value\$"
    }

    /**
     * The lookup blocks the calling thread, and the !! throws a NullPointerException when no CLU
     * exists for the id.
     */
    private fun createTransport(cluId: Long, sessionId: SessionId?): AbstractEncryptedRequest {
        val clu = uiRepository.observeSceneIds(cluId).blockingGet()!!
        return buildTransport(clu, sessionId)
    }

    /**
     * IV and key are decoded before the mode is chosen, so even a demo interface needs decodable
     * Base64 strings; an unset connectionType throws at the !!.
     */
    private fun buildTransport(clu: Clu, sessionId: SessionId?): AbstractEncryptedRequest {
        val buildingInterface = uiRepository.observeScene(clu.id).blockingGet()!!
        val encryptionSettings = EncryptionSettings(
            iv = decodeBase64(buildingInterface.encryption.iv),
            key = decodeBase64(buildingInterface.encryption.key)
        )
        return when (buildingInterface.connectionType!!) {
            StorageMode.DEMO -> createDemoTransport(clu)
            StorageMode.LOCAL -> createLocalTransport(encryptionSettings, clu, sessionId)
            StorageMode.CLOUD -> createCloudTransport(encryptionSettings, clu, sessionId)
        }
    }

    private fun decodeBase64(value: String): ByteArray {
        // Base64.decode throws IllegalArgumentException on malformed input, which propagates out
        // of buildTransport.
        return Base64.decode(value, Base64.DEFAULT)
    }

    /**
     * The clu argument is ignored; every demo CLU shares demoTransport.
     */
    private fun createDemoTransport(
        clu: Clu
    ): AbstractEncryptedRequest {
        demoMode = true
        return demoTransport
    }

    private fun createLocalTransport(
        encryptionSettings: EncryptionSettings,
        clu: Clu,
        sessionId: SessionId?
    ): AbstractEncryptedRequest {
        // InetAddress.getByName may resolve a hostname over the network and throws
        // UnknownHostException when it cannot.
        return UdpEncryptedRequest(encryptionSettings, InetAddress.getByName(clu.ip), clu.port, sessionId, 15000)
    }

    private fun createCloudTransport(
        encryptionSettings: EncryptionSettings,
        clu: Clu,
        sessionId: SessionId?
    ): AbstractEncryptedRequest {
        // Reuses the cached client; otherwise reads the installation id (blocking, with !! on
        // null), builds a client and caches it for later cloud transports.
        val iotMqttClient = if (secureChannel != null) {
            secureChannel
        } else {
            val s = sharedPrefsRepository.observeInstallationId().blockingGet()
            val clientConfig = ClientConfigFactory.createClientConfig(context, s!!, aesEncryptor)
            secureChannel = clientConfig
            clientConfig
        }
        // The CLU's serial number is what addresses it on the MQTT channel.
        return MqttEncryptedRequest(clu.serialNumber, encryptionSettings, iotMqttClient!!, sessionId)
    }

    /**
     * Opens a long-lived attribute subscription; emitted ConnectResponses refresh the stored
     * sessionId used by later actions.
     */
    fun clientRegister(
        cluId: Long,
        attributes: List<CluAttribute>,
        sessionId: SessionId?,
        listener: AttributeListener
    ): Observable<ConnectResponse> {

        Logger.tree.d("clientRegister(cluId: $cluId, attributes: $attributes, sessionId: $sessionId...)")

        val clu: Clu = uiRepository.observeSceneIds(cluId).blockingGet()!!
        val storageMode = uiRepository.observeStorageMode(clu.interfaceId!!).blockingGet()
        // Returning Observable.never() means the subscriber gets no value, no error and no
        // completion for an unsupported cloud connection.
        if (
            storageMode == StorageMode.CLOUD &&
            clu.connectionType == ConnectionMode.LOCAL_ONLY
        ) {
            Logger.tree.w("CLU does not support CLOUD connection!")
            return Observable.never()
        }

        // A null argument keeps the previously stored session rather than clearing it.
        if (sessionId != null) {
            this.sessionId = sessionId
        }

        // subscribeOn only moves the transport work to the io scheduler; the repository lookups
        // above already ran on the caller's thread.
        return createTransport(cluId, sessionId)
            .observe(attributes, listener)
            .subscribeOn(Schedulers.io())
            .doOnNext { connectResponse ->
                this.sessionId = connectResponse.sessionId
                Logger.tree.d(connectResponse.toString())
            }
            .doOnError { ex ->
                val exception = ex as Exception
                // Every error posts a ResubscribeEvent; BindException differs only in the log
                // message.
                EventBus.post(RxEvent.ResubscribeEvent(exception))
                if (exception is BindException) {
                    Logger.tree.e("Client register error BIND $ex")
                } else {
                    Logger.tree.e("Client register error ELSE $ex")
                }
            }
    }

    /**
     * If disconnect() throws, the catch skips the reset, so the same client stays cached.
     */
    fun disconnect() {
        try {
            secureChannel?.disconnect()
            secureChannel = null
        } catch (ex: AmazonClientException) {
            Logger.tree.w(ex)
        }
    }

    /**
     * Fetches current values once without a session; an unsupported cloud connection yields an
     * empty list instead of an error.
     */
    fun fetchValues2(
        cluId: Long,
        attributes: List<CluAttribute>
    ): Single<List<ComponentValue>> {

        Logger.tree.d("fetchValues(cluId: $cluId, attributes: $attributes)")

        val clu: Clu = uiRepository.observeSceneIds(cluId).blockingGet()!!

        val storageMode = uiRepository.observeStorageMode(clu.interfaceId!!).blockingGet()
        if (
            storageMode == StorageMode.CLOUD &&
            clu.connectionType == ConnectionMode.LOCAL_ONLY
        ) {
            Logger.tree.w("CLU does not support CLOUD connection!")
            return Single.just(emptyList())
        }

        return createTransport(cluId, null)
                .makeRequests(attributes)
                .observeOn(Schedulers.io())
            .doOnSuccess { resp ->
                Logger.tree.d("fetchValues response: attributes: $resp")
            }
            .doOnError { ex ->
                Logger.tree.e("Clu error $ex")
            }
    }

    /**
     * Sends an action and blocks until the response arrives; failures are reported only through
     * EventBus and the log, never to the caller.
     */
    fun sendAction3(action: Action, value: String? = null) {

        Logger.tree.d("sendAction(action: $action, value: $value)")

        val cluId = action.cluId ?: TODO()
        try {
            // before processing requests, let's check whether clu supports requested connection
            val clu: Clu = uiRepository.observeSceneIds(cluId).blockingGet()!!
            val storageMode = uiRepository.observeStorageMode(clu.interfaceId!!).blockingGet()

            if (
                storageMode == StorageMode.CLOUD &&
                clu.connectionType == ConnectionMode.LOCAL_ONLY
            ) {
                Logger.tree.w("CLU does not support CLOUD connection!")
                return
            }

            val transport = createTransport(cluId, null)
            // A null value falls back to the action's own value before the request is built.
            val request = buildRequest(action, value ?: action.value)
            transport
                .makeSingle(request)
                .doOnError { ex ->
                    if (ex is BadPaddingException) {
                        // Dropping the cached MQTT client forces the next cloud transport to build
                        // a new one; the caller sees this case as a TimeoutException.
                        secureChannel = null
                        EventBus.post(RxEvent.ErrorEvent(TimeoutException()))
                    } else {
                        EventBus.post(RxEvent.ErrorEvent(ex))
                    }
                }
                .doOnSuccess { response ->
                    Logger.tree.d("response : $response")
                }
                .blockingGet()

        } catch (e: Exception) {
            // blockingGet rethrows the request error here after doOnError has already posted it,
            // so it is only logged.
            Logger.tree.e(e)
        }
    }

    /**
     * ATTRIBUTE produces set(index, value), e.g. index 3 and value 1 give set(3, 1); METHOD and
     * SCRIPT pass action.value as the parameter template; VARIABLE produces a setVar call.
     */
    private fun buildRequest(
        action: Action,
        value: String?
    ): BaseRequest {
        return when (action.callType) {
            ParamKind.ATTRIBUTE -> ObjectRequest(action.objectName, "set(${action.index}, $value)", sessionId)
            ParamKind.METHOD  -> ObjectRequest(action.objectName, buildExecuteCall(action.index, value, action.value), sessionId)
            ParamKind.SCRIPT -> FunctionRequest(buildScriptCall(action, value, action.value), sessionId)
            ParamKind.VARIABLE -> FunctionRequest("setVar(${buildVariableArguments(action = action, value = value)})", sessionId)
            ParamKind.RPC -> TODO()
        }
    }

    /**
     * Trace: objectSid 5, signature 1, methodParams "$value$,2" gives joined "1,2" split to "1"
     * and "2", so execute(5, 1, 2); with no template it falls back to execute(5, 1), and with
     * neither to execute(5).
     */
    private fun buildExecuteCall(objectSid: String?, signature: String?, methodParams: String?): String {
        val sid = objectSid ?: ""
        val joinedArgs = joinValues(methodParams, signature)
        if (joinedArgs.isNotBlank()) {
            return "$EXECUTE_FUNCTION_NAME($sid, $joinedArgs)"
        }
        if (!signature.isNullOrEmpty()) {
            return "$EXECUTE_FUNCTION_NAME($sid, $signature)"
        }
        return "$EXECUTE_FUNCTION_NAME($sid)"
    }

    /**
     * Same order as buildExecuteCall, with the object name as the function: name Lamp, template
     * "$value$" and value 7 give Lamp(7).
     */
    private fun buildScriptCall(action: Action, value: String?, methodParams: String?): String {
        val name = action.objectName
        val defaultArg = value ?: action.value
        val joinedArgs = joinValues(methodParams, defaultArg)

        if (joinedArgs.isNotBlank()) {
            return "$name($joinedArgs)"
        }
        if (!defaultArg.isNullOrEmpty()) {
            return "$name($defaultArg)" // ends with this in case of empty method parameters
        }
        return "$name()"
    }

    // Builds the "name", value arguments of a setVar call
    private fun buildVariableArguments(action: Action, value: String?): String {
        // The template becomes a quoted literal; if it contains the placeholder, the whole
        // template is replaced by the value rather than substituted into it.
        val quotedValue = "\"${action.value}\""
        val name = action.index
        if (!quotedValue.isNullOrEmpty() && quotedValue.contains(ACTION_VALUE_PLACEHOLDER)) {
            // Example: index temp, action.value "$value$", value 21 give "temp", "21", so
            // setVar("temp", "21"); an action.value of on without the placeholder gives "temp",
            // "on".
            return "\"$name\", \"$value\""
        }
        return "\"$name\", $quotedValue"
    }

    // Puts the value into the parameter template and joins the non-blank arguments with commas
    private fun joinValues(params: String?, value: String?): String {

        // Templates are used only when they contain the substring value; otherwise no arguments
        // are produced.
        val keys: List<String> = if (params != null && params.contains("value")) {
            // A value fully wrapped in double quotes and shorter than 28 characters becomes the
            // only argument and the template is ignored.
            if (value != null && value.matches(Regex("^\".*\"")) && value.length < 28) {
                listOf(value)
            } else {
                // Parts are split on commas but not trimmed: "$value$, ,3" with value 5 yields 5,
                // a blank part and 3, joined as "5, 3".
                params.replace(ACTION_VALUE_PLACEHOLDER, value ?: "").split(",")
            }
        } else {
            emptyList()
        }

        var joined = ""
        // Indices count after filtering, so blank parts never leave a stray leading comma.
        keys
            .filter { it.isNotBlank() }
            .mapIndexed { index, id ->
                joined = joined + (if (index != 0) ", " else "") + id
            }
        return joined
    }

    /**
     * Suspending variant of sendAction3: an unsupported cloud connection throws RuntimeException,
     * and request errors are posted to EventBus and then rethrown by await.
     */
    suspend fun sendActionAndAwait(action: Action, value: String?): Response {

        Logger.tree.d("sendAction(action: $action, value: $value)")

        val cluId = action.cluId ?: TODO()
        val clu: Clu = uiRepository.observeSceneIds(cluId).blockingGet()!!
        val storageMode = uiRepository.observeStorageMode(clu.interfaceId!!).blockingGet()

        if (
            storageMode == StorageMode.CLOUD &&
            clu.connectionType == ConnectionMode.LOCAL_ONLY
        ) {
            throw RuntimeException("CLU does not support CLOUD connection!")
        }

        return createTransport(cluId, null)
            .makeSingle(buildRequest(action, value ?: action.value))
            .doOnError { ex ->
                if (ex is BadPaddingException) {
                    secureChannel = null
                    EventBus.post(RxEvent.ErrorEvent(TimeoutException()))
                } else {
                    EventBus.post(RxEvent.ErrorEvent(ex))
                }
            }
            .doOnSuccess { response ->
                Logger.tree.d("response : $response")
            }.await()
    }

    /**
     * Performs no cloud-support check and uses a fresh random SessionId instead of the stored
     * session.
     */
    suspend fun sendMeasurementKey(cluId: Long): Response {
        Logger.tree.d("sendMeasurementKeyRequest(cluId:: $cluId)")

        val transport = createTransport(cluId, null)
        val keyRequest = StatisticsRequest(SessionId.random())
        Logger.tree.d("sendMeasurementKeyRequest request(request:: $keyRequest)")
        return transport.makeSingle(keyRequest).doOnSuccess { response ->
            Logger.tree.d("sendMeasurementKeyRequest response : $response")
        }.await()
    }

    /**
     * Takes the Clu directly, so it skips the lookup by id and builds the transport with the given
     * session; an unsupported cloud connection returns an error Completable.
     */
    fun checkAlive2(
        clu: Clu,
        sessionId: SessionId?
    ): Completable {
        val storageMode = uiRepository.observeStorageMode(clu.interfaceId!!).blockingGet()
        if (storageMode == StorageMode.CLOUD && clu.connectionType == ConnectionMode.LOCAL_ONLY) {
            Logger.tree.w("CLU does not support CLOUD connection!")
            return Completable.error(IllegalStateException("CLU does not support CLOUD connection"))
        }

        Logger.tree.d("Calling checkAlive() for $clu")
        val checkAliveRequest = CheckAliveRequest(sessionId)

        // Captured when checkAlive2 is called, not when the Completable is subscribed, and passed
        // in the StateUpdate posted on success.
        val reqTimeMillis = timeProvider.getCurrentTimeMillis()

        return buildTransport(clu, sessionId)
            .makeSingle(checkAliveRequest)
            .doOnError { ex ->
                Logger.tree.d("checkAlive : $ex")
                // Unlike the action paths, a padding failure here only clears the cached client
                // and posts no ErrorEvent.
                if (ex is BadPaddingException) {
                    secureChannel = null
                }
            }
            .doOnSuccess { response ->
                Logger.tree.d("checkAlive : $response")
                EventBus.post(RxEvent.StateUpdateEvent(StateUpdate(widget = listOf<Any>(), value = "", propertyId = "", reqTimeMillis)))
            }
            .ignoreElement()
    }

}
