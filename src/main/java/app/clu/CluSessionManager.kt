/*
 * Keeps one WebSocket session to a gateway. It opens the socket, exchanges hello and auth
 * messages, waits for a snapshot and hands it on. A background loop then pings about every 10
 * seconds and repeats hello, auth and snapshot whenever the cached responses have been cleared.
 * Every wait reads the same shared event flow held in socketJob, narrowed by chained Flow
 * wrappers, and takes the first event that passes. initConnection or reconnect must run first,
 * because they save the gateway URL and tokens that the loop and loadSnapshotAndSubscribe later
 * read; closeConnection resets the shared session fields.
 */
package app.clu

import app.connection2.AuthSender
import app.connection2.MoshiProvider
import app.connection2.PingSender
import app.connection2.SocketStateHandler
import app.dalnora.ConnectionViewModel
import app.dalnora.NetworkMonitor
import app.prefs.PreferenceStore
import app.socket.AuthRequestFactory
import app.socket.WebSocketClient
import app.socket.WebSocketEvent
import com.velretec.mygrenton.model.clu.LoginFailedException
import com.velretec.mygrenton.model.oregano.local.socket.dto.AuthResponseDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.GenericMessageWithTypeDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.HelloMessageDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.PingPongDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.SnapshotMessageDto
import com.velretec.mygrenton.model.oregano.local.socket.dto.rpc.RpcRequestDto
import java.lang.reflect.Type
import kotlin.random.Random
import kotlin.reflect.javaType
import kotlin.reflect.typeOf
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.timeout
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import logging.Logger
import ui.state.InterfaceState
import ui2.ObjectRepository

/**
 * Manages the WebSocket connection, authentication, handshakes, and RPC communication.
 */
class CluSessionManager(
    private val webSocketRepository: WebSocketClient,
    private val cluAuthHandler: AuthSender,
    private val cluSnapshotHandler: SnapshotSaver,
    private val cluPingPongHandler: PingSender,
    private val jsonParser: MoshiProvider,
    private val sharedPrefsRepository: PreferenceStore,
    private val interfaceStateRepository: ConnectionViewModel,
    private val networkStateRepository: NetworkMonitor,
    private val messageFactory: AuthRequestFactory,
    private val uiRepository: ObjectRepository,
    private val systemStateRepository: SocketStateHandler,
) {

    /**
     * Set by initWebSocket from the id that connect returns. The loop, authWithCredentials and
     * sendRpcRequest use it, and closeConnection sets it back to null.
     */
    private var sessionId: String? = null
    /**
     * Despite its name, this holds the shared event flow rather than a Job. Its replay of 1 lets a
     * new collector see the latest event at once.
     */
    private var socketJob: Flow<WebSocketEvent>? = null
    /**
     * Handle of the keep-alive loop. It is replaced on each listenToConnectionChanges call and
     * cancelled by closeConnection.
     */
    private var connectionJob: Job? = null
    /**
     * The loop treats a null here, or in authResponse, as a session that must go through hello,
     * auth and snapshot again.
     */
    private var helloResponse: HelloMessageDto? = null
    private var authResponse: AuthResponseDto? = null

    // -------------------------------------------------------------------------
    // 1) Step-by-step helper functions
    // -------------------------------------------------------------------------

    /**
     * 1) Initialize a new connection to the server
     */
    private fun initWebSocket(gatewayUrl: String): Flow<WebSocketEvent> {
        Logger.debug("initWebSocket gatewayUrl=$gatewayUrl")
        // connect returns a pair: first is the session id, second is the raw event flow.
        val addAndFlow = webSocketRepository.connect(gatewayUrl)
        // Stored before the flow is shared, so the steps that follow can address their messages to
        // this session.
        sessionId = addAndFlow.first
        Logger.debug("initWebSocket done, id: ${addAndFlow.first}")

        // Each event also goes to systemStateRepository. Because shareIn uses Eagerly in
        // GlobalScope, collection starts at once. A later subscriber gets only the latest event
        // replayed; earlier events that nobody collected are gone.
        return addAndFlow.second
            .onEach { webSocketEvent ->
                systemStateRepository.onMessage(webSocketEvent)
            }
            .shareIn(GlobalScope, SharingStarted.Eagerly, 1)
    }

    /**
     * 2) With the received Hello, send Auth with the access token. Wait for auth response.
     *    If fails, request new access token (refresh token) and wait.
     */
    private suspend fun authWithHello(
        sessionId: String, socketJob: Flow<WebSocketEvent>, helloMsgDto: HelloMessageDto?
    ): AuthResponseDto? {
        // The refresh token must already be stored; a missing one throws IllegalStateException
        // here, before the hello check. A cleared access token is refreshed below.
        cluAuthHandler.accessToken =
            sharedPrefsRepository.accessToken
        // Tokens are copied from preferences onto the auth sender on every call, so tokens saved
        // by refreshAuth or connectAndLogin are picked up on the next login.
        cluAuthHandler.refreshToken =
            sharedPrefsRepository.refreshToken ?: error("No refresh token")
        // Without a hello there is nothing to answer, so this returns null. In the loop, that null
        // becomes the "No auth response" error.
        if (helloMsgDto == null) return null

        // If the access token is null, get new access token
        if (cluAuthHandler.accessToken == null) {
            // No stored access token, so this skips straight to the refresh-token login.
            return refreshAuth(sessionId, socketJob, helloMsgDto)
        }

        // Attempt login with existing access token
        cluAuthHandler.onHelloForAccessToken(sessionId, helloMsgDto)
        Logger.debug("wait for auth (access token) response: start")
        // There is no timeout on this wait. It suspends until a matching event arrives or the flow
        // ends, and only an ended flow gives null.
        val message =
            socketJob.filterDataMessages().filterAuthResponse().firstOrNull() as WebSocketEvent.Message?
        Logger.debug("wait for auth (access token) response: success: ${message != null}")
        val authResponseStr = message?.messageStr ?: return null
        // A parse failure becomes null, which goes to the refresh branch below instead of
        // throwing.
        val authResponseDto = try {
            jsonParser.moshi
                .adapter(AuthResponseDto::class.java).fromJson(authResponseStr)
        } catch (e: Exception) {
            null
        }

        // If success, return the DTO
        if (authResponseDto?.msg?.data?.success == true) {
            return authResponseDto
        } else {
            // Otherwise, clear the old access token and get new access token
            sharedPrefsRepository.setAccessToken(null)
            // After a rejection or an unreadable answer the stored access token is cleared, so the
            // next authWithHello call goes straight to refresh.
            return refreshAuth(sessionId, socketJob, helloMsgDto)
        }
    }

    /**
     * 3) Request a new access token using the saved refresh token.
     *    Wait for success; store both new access and refresh tokens.
     */
    private suspend fun refreshAuth(
        sessionId: String,
        socketJob: Flow<WebSocketEvent>,
        helloMsgDto: HelloMessageDto
    ): AuthResponseDto? {
        // The refresh-token login reuses the same hello that the access-token attempt answered.
        cluAuthHandler.onHelloForRefreshToken(sessionId, helloMsgDto)
        // The time is taken after the request is sent and passed to filterAfterTimestamp. The
        // shared flow replays its latest event, which may be the rejected answer from
        // authWithHello.
        val nowTimestamp = System.currentTimeMillis()
        Logger.debug("wait for auth (refresh token) response: start")
        val message =
            socketJob.filterDataMessages().filterAuthResponse().filterAfterTimestamp(nowTimestamp)
                .firstOrNull() as WebSocketEvent.Message?

        Logger.debug("wait for auth (refresh token) response: success: ${message != null}")
        val tempRefresh = message?.messageStr ?: return null
        val authRefreshResponseDto = try {
            jsonParser.moshi
                .adapter(AuthResponseDto::class.java).fromJson(tempRefresh)
        } catch (e: Exception) {
            null
        }

        // If refresh success, store new tokens and return
        if (authRefreshResponseDto?.msg?.data?.success == true) {
            // Both tokens are replaced together, so the next authWithHello call starts from this
            // pair.
            sharedPrefsRepository.setAccessToken(authRefreshResponseDto.msg.data.accessToken)
            sharedPrefsRepository.setRefreshToken(authRefreshResponseDto.msg.data.refreshToken)
            return authRefreshResponseDto
        }
        // Any unsuccessful or unparseable answer throws IllegalStateException. The loop in
        // listenToConnectionChanges catches it and marks the interface DISCONNECTED.
        error("Wrong refresh token")
    }

    /**
     * 4) Log in using username & password.
     *    Wait for success.
     */
    private suspend fun authWithCredentials(
        sessionId: String,
        helloMsgDto: HelloMessageDto?,
        username: String?,
        password: String?
    ): AuthResponseDto? {
        // Credentials are set on the auth sender before the hello answer goes out. With a null
        // hello, no login message is sent.
        cluAuthHandler.username = username
        cluAuthHandler.password = password
        helloMsgDto?.let { cluAuthHandler.onHelloForUserPassword(sessionId, it) }

        Logger.debug("wait for auth (u+p) response: start")
        // This reads the socketJob field rather than a parameter, so connectAndLogin assigns it
        // first. A null field makes message null and the login fail.
        val message =
            socketJob?.filterDataMessages()?.filterAuthResponseSuccess()?.firstOrNull() as WebSocketEvent.Message?
        Logger.debug("wait for auth (u+p) response: success: ${message != null}")
        val authResponseStr = message?.messageStr ?: return null
        val authResponseDto = try {
            jsonParser.moshi
                .adapter(AuthResponseDto::class.java).fromJson(authResponseStr)
        } catch (e: Exception) {
            null
        }

        if (authResponseDto?.msg?.data?.success == true) {
            return authResponseDto
        } else {
            // A rejected or unreadable answer returns null, which connectAndLogin turns into
            // LoginFailedException.
            return null
        }
    }

    /**
     * 5) Sends HELLO and waits for the answer with a 15 second timeout. Returns the parsed
     *    HelloMessageDto or null if no hello is received (or parsing fails).
     */
    private suspend fun requestHello(
        sessionId: String,
        socketJob: Flow<WebSocketEvent>
    ): HelloMessageDto? {
        cluAuthHandler.sendHello(sessionId)
        Logger.debug("wait for hello response: start")
        // Bounded at 15000 ms. On timeout, withTimeoutOrNull gives null, and this method returns
        // null.
        val message = withTimeoutOrNull(15000L) {
            socketJob.filterDataMessages().filterHello() // Filter for HELLO messages
                .first()
        } as WebSocketEvent.Message?

        Logger.debug("wait for hello response: success: ${message != null}")
        if (message == null) return null

        return try {
            // A malformed hello also yields null. authWithHello then returns null without sending
            // anything.
            jsonParser.moshi.adapter(HelloMessageDto::class.java).fromJson(message.messageStr)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 6) Waits up to 3 seconds for a "pong" message after sending "ping."
     */
    private suspend fun waitForPong(): PingPongDto? {
        Logger.debug("wait3sForPong: start")
        return try {
            // The chain keeps system-api messages, parses them to PingPongDto and keeps only those
            // whose id equals the pinger's current pingId, so pongs to older pings are skipped.
            // The timeout bounds the wait at 3 seconds.
            socketJob!!.filterDataMessages().filterPingPong(sessionId = sessionId)
                .timeout(3.seconds)
                .firstOrNull()
                .also {
                    Logger.debug("wait3sForPong: SUCCESS")
                }
        } catch (e: TimeoutCancellationException) {
            // No pong in time; the caller retries
            null
        }
    }

    /**
     * 7) Wait for available internet.
     */
    private suspend fun waitForInternet() {
        Logger.debug("waitForAvailableInternet start")
        // Suspends until the network flow reports available internet
        networkStateRepository.networkFlow.filter { it }.first()
        // Reached only once networkFlow emits true. An emitted false keeps the wait going.
        Logger.debug("waitForAvailableInternet SUCCESS")
    }

    /**
     * 8) Wait for a snapshot message.
     */
    private suspend fun requestSnapshot(socketJob: Flow<WebSocketEvent>): SnapshotMessageDto {
        Logger.debug("wait for snapshot: start")
        // No timeout applies here. The call suspends until the filter chain yields a message, and
        // gets null only if the flow ends.
        val message = socketJob.filterDataMessages().filterRuntimeApi().filterSnapshotType()
            .firstOrNull() as WebSocketEvent.Message?
        Logger.debug("wait for snapshot: success: ${message != null}")
        // Throws IllegalStateException if the stream ends with no snapshot.
        val snapshotStr = message?.messageStr ?: error("No snapshot")
        val snapshot = try {
            jsonParser.moshi
                .adapter(SnapshotMessageDto::class.java).fromJson(snapshotStr)
        } catch (e: Exception) {
            null
        }
        // Also throws IllegalStateException when the snapshot JSON does not parse.
        return snapshot ?: error("Snapshot does not parse")
    }

    /**
     * 9) Waits for socket open (reopens the socket if there is none or it failed).
     */
    private suspend fun waitForSocketOpen() {
        Logger.debug("waitForSocketOpen: start")
        // On the replay-1 shared flow this returns the latest event at once if one was seen, so it
        // reads the current socket state instead of waiting for a new event.
        val lastEvent = socketJob?.firstOrNull()
        // If there is no socket or the event is Failure, we reconnect
        if (socketJob == null || lastEvent is WebSocketEvent.Failure) {
            // Needs the gateway URL saved earlier by connectAndLogin.
            val gatewayUrl = sharedPrefsRepository.gatewayUrl!!
            // Opening a new socket also replaces sessionId, so the ping that follows uses the new
            // session.
            socketJob = initWebSocket(gatewayUrl)
            // Waits without a timeout for the filter chain to pass an event from the new socket.
            socketJob?.filterConnectionEvents()?.firstOrNull()
            Logger.debug("waitForSocketOpen: SUCCESS")
        }
    }

    /**
     * Connects to the gateway, logs in with the given credentials and waits for the snapshot.
     */
    @Throws(LoginFailedException::class)
    private suspend fun connectAndLogin(
        gatewayUrl: String,
        username: String?,
        password: String?
    ): SnapshotMessageDto {
        // Saved so that later reconnects in the loop and loadSnapshotAndSubscribe reach the same
        // gateway.
        sharedPrefsRepository.setGatewayUrl(gatewayUrl)
        socketJob = initWebSocket(gatewayUrl)
        // Waits up to 15 seconds for the open event. A timeout is ignored and the hello is tried
        // anyway.
        withTimeoutOrNull(15000L) { socketJob?.filterConnectionEvents()?.firstOrNull() } // make sure connection is open
        // If this stays null, authWithCredentials sends no login, and the wait that follows
        // decides the outcome.
        helloResponse = requestHello(sessionId!!, socketJob!!)
        authResponse = authWithCredentials(sessionId!!, helloResponse, username, password)
        // A null result, whether rejected, unparseable or never answered, ends the login here
        // before any token is saved.
        if (authResponse == null) throw LoginFailedException("Auth failed. Wrong credentials?")
        // These tokens are what authWithHello later reads when the loop logs in again.
        sharedPrefsRepository.setAccessToken(authResponse!!.msg.data!!.accessToken)
        sharedPrefsRepository.setRefreshToken(authResponse!!.msg.data!!.refreshToken)

        // Without a snapshot this throws IllegalStateException, which the @Throws declaration does
        // not cover.
        return requestSnapshot(socketJob!!)
    }

    // -------------------------------------------------------------------------
    // 2) Main functions that call the smaller steps above
    // -------------------------------------------------------------------------

    fun listenToConnectionChanges() {
        Logger.debug("listenToConnectionChanges called, starting new connection job.")
        // Cancelling the previous job first keeps a single loop per manager when this is called
        // again.
        connectionJob?.cancel()
        // Launched in GlobalScope on Dispatchers.Default, so the loop outlives the caller's scope
        // until it is cancelled.
        connectionJob = GlobalScope.launch(Dispatchers.Default) {
            try {
                while (true) {
                    try {
                        // 1) Wait until we have available internet
                        if (networkStateRepository.isInternetAvailable().not()) {
                            interfaceStateRepository.setInterfaceState(InterfaceState.DISCONNECTED)
                            waitForInternet()
                        }

                        // 2) If the socket closed, reopen it
                        waitForSocketOpen()

                        // 3) Send "ping" and wait for "pong"
                        cluPingPongHandler.sendPing(sessionId!!)
                        // With no matching pong within 3 seconds, the iteration restarts at once,
                        // skipping the 10-second pause. Its waitForSocketOpen call then reopens
                        // the socket if the latest event is a Failure.
                        waitForPong() ?: continue

                        // 4) If hello or auth responses are missing, do hello/auth/snapshot flow
                        if (helloResponse == null || authResponse == null) {
                            // After initConnection or reconnect both responses are already set, so
                            // this block runs only once closeConnection or an earlier failure path
                            // has left one of them null.
                            helloResponse = requestHello(sessionId!!, socketJob!!)
                            authResponse = authWithHello(sessionId!!, socketJob!!, helloResponse) ?: error("No auth response")
                            val snapshotResponse = requestSnapshot(socketJob!!)
                            // check snapshot
                            val snapshotId = snapshotResponse.msg.data?.id
                            // The snapshot must belong to the object that uiRepository names. For
                            // example, if getObjectName() returns "A" and the snapshot id is "B",
                            // the session is dropped and an error is raised.
                            if (snapshotId != uiRepository.getObjectName()) {
                                // closeConnection also cancels connectionJob, the job running this
                                // loop, and clears the cached responses.
                                closeConnection() //reset authentication because target changed
                                error("Wrong snapshot id")
                            }
                            // Stored only after the id check passes, so a snapshot for another
                            // object is never stored.
                            cluSnapshotHandler.storeSnapshot(snapshotResponse)
                        }

                        // If all is successful, mark CONNECTED
                        interfaceStateRepository.setInterfaceState(InterfaceState.CONNECTED)
                        // Pause before next loop iteration
                        delay(10000)
                    } catch (e: CancellationException) {
                        // The inner catch would otherwise not stop cancellation, but rethrowing it
                        // lets the outer catch end the loop.
                        throw e // Re-throw cancellation to leave the loop.
                    } catch (e: IllegalStateException) {
                        // Only IllegalStateException, such as the error() failures above, is
                        // absorbed. The loop then retries at once without the 10-second pause.
                        Logger.error(e)
                        // Log the failure and mark the interface as disconnected.
                        interfaceStateRepository.setInterfaceState(InterfaceState.DISCONNECTED)
                    }

                }
            } catch (e: CancellationException) {
            }
            // Reached only when a CancellationException leaves the loop.
            Logger.debug("Connection job cancelled.")
        }
    }

    /**
     * Runs the same login as initConnection but passes the snapshot to storeSnapshot instead of
     * sendSnapshot.
     */
    @Throws(LoginFailedException::class)
    suspend fun reconnect(gatewayUrl: String, username: String?, password: String?) {
        Logger.debug("reconnect")
        val response = connectAndLogin(gatewayUrl, username, password)
        cluSnapshotHandler.storeSnapshot(response)
        // Starting the loop cancels any previous loop job.
        listenToConnectionChanges()
    }

    fun sendRpcRequest(objectId: String, featureId: String, params: Map<String, Any>) {
        // A random Int rendered as a string serves as the nonce, so it may be negative, for
        // example "-42".
        val tID = Random.nextInt().toString()
        val rpcMessage =
            messageFactory.rpcRequest(objectId = objectId, method = featureId, nonce = tID, params)
        // The serializer comes from the WebSocket client's own parser, not from this class's
        // jsonParser.
        val adapter = webSocketRepository.jsonParser.moshi
            .adapter(RpcRequestDto::class.java)
        val jsonString = adapter.toJson(rpcMessage)
        // Nothing waits for a reply, so the call returns as soon as the message is handed to the
        // client. It needs an open session, since sessionId is read with !!.
        webSocketRepository.sendMessage(sessionId!!, jsonString)
    }

    /**
     * Opens a separate short-lived socket under a local session id and leaves sessionId and
     * socketJob untouched. It does overwrite helloResponse and authResponse.
     */
    suspend fun loadSnapshotAndSubscribe() {
        val gatewayUrl = sharedPrefsRepository.gatewayUrl!!
        // This flow is not passed to systemStateRepository, unlike the one built by initWebSocket.
        val addAndFlow = webSocketRepository.connect(gatewayUrl)
        val sessionId = addAndFlow.first
        val sharedFlow = addAndFlow.second
            .shareIn(GlobalScope, SharingStarted.Eagerly, 1)
        // Wait for connection to open
        sharedFlow.filterConnectionEvents().firstOrNull()

        // Hello
        helloResponse = requestHello(sessionId, sharedFlow)
        // Failures here propagate to the caller, because no loop catches them in this path.
        authResponse = authWithHello(sessionId, sharedFlow, helloResponse) ?: error("No auth response")

        // Snapshot
        val snapshot = requestSnapshot(sharedFlow)
        // Hands over the snapshot before the temporary socket is closed below.
        cluSnapshotHandler.sendSnapshot(snapshot)

        // Close connection afterwards
        webSocketRepository.closeWebSocket(sessionId)
    }

    /**
     * Resets all shared session state, so the next loop iteration has to open a socket and log in
     * again.
     */
    fun closeConnection() {
        Logger.debug("closing connection")
        // Cancelling stops the loop at its next suspension point. It does not end the loop at
        // once.
        connectionJob?.cancel()
        sessionId?.let { webSocketRepository.closeWebSocket(it) }
        sessionId = null
        // With no flow left, waitForSocketOpen opens a fresh socket next time.
        socketJob = null

        interfaceStateRepository.setInterfaceState(InterfaceState.DISCONNECTED)
        helloResponse = null
        // Clearing both responses makes the loop redo hello, auth and snapshot.
        authResponse = null
        Logger.debug("connection data set to null")
    }

    /**
     * The first login. It forwards the snapshot with sendSnapshot and then starts the keep-alive
     * loop.
     */
    @Throws(LoginFailedException::class)
    suspend fun initConnection(gatewayUrl: String, username: String?, password: String?) {
        Logger.debug("initConnection")
        val response = connectAndLogin(gatewayUrl, username, password)
        // If login fails, LoginFailedException stops the call before this line, so the loop is not
        // started.
        cluSnapshotHandler.sendSnapshot(response)
        listenToConnectionChanges()
    }

    // Filters of the socket's event flow, as the steps above chain them.
    private fun Flow<WebSocketEvent>.filterDataMessages(): Flow<WebSocketEvent> = DataMessageFilter(this)

    /**
     * Used to wait until the socket reports it is open, before any hello is sent.
     */
    private fun Flow<WebSocketEvent>.filterConnectionEvents(): Flow<WebSocketEvent> = ConnectionEventFilter(this)

    private fun Flow<WebSocketEvent>.filterAuthResponse(): Flow<WebSocketEvent> = AuthResponseFilter(this)

    /**
     * Used only by the username-and-password login; the token logins use filterAuthResponse.
     */
    private fun Flow<WebSocketEvent>.filterAuthResponseSuccess(): Flow<WebSocketEvent> = AuthResponseRetryFilter(this)

    /**
     * The cutoff is the time in milliseconds that refreshAuth took after sending its request.
     */
    private fun Flow<WebSocketEvent>.filterAfterTimestamp(after: Long): Flow<WebSocketEvent> =
        TimestampAfterFilter(this, after)

    private fun Flow<WebSocketEvent>.filterRuntimeApi(): Flow<WebSocketEvent> = RuntimeApiFilter(this)

    private fun Flow<WebSocketEvent>.filterSnapshotType(): Flow<WebSocketEvent> = SnapshotTypeFilter(this)

    /**
     * The inner wrapper passes only Message events, so the cast in the outer hello-response check
     * holds.
     */
    private fun Flow<WebSocketEvent>.filterHello(): Flow<Any?> = HelloResponseFlow(HelloSuccessFlow(this))

    // Pongs of the system api that answer the latest ping.
    @Suppress("UNCHECKED_CAST")
    private fun Flow<WebSocketEvent>.filterPingPong(sessionId: String?): Flow<PingPongDto> =
        PingIdFlow(PingPongParseFlow(SystemApiFlow(this) as Flow<Any>, this@CluSessionManager) as Flow<Any>, this@CluSessionManager)
            as Flow<PingPongDto>

    // Waits for the first hello-response message on the socket.
    private suspend fun runSuspend(flow: Flow<Any>): Any? {

        // Builds the same chain as filterHello over an untyped flow.
        val helloSuccessFlow = HelloSuccessFlow(flow)
        val helloResponseFlow = HelloResponseFlow(helloSuccessFlow)

        // first() throws NoSuchElementException if the flow ends without a hello response.
        return helloResponseFlow.first()

    }

    /**
     * Keeps only messages whose type is "auth-response". Each value is cast to Message, so the
     * input flow must carry messages only.
     */
    class AuthResponseFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(AuthResponseCollector(collector))
        }

        class AuthResponseCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as WebSocketEvent.Message
                val message = event.message
                if (message is GenericMessageWithTypeDto && message.msg?.type == "auth-response") {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Passes on only WebSocketEvent.Message values and drops other events and nulls.
     */
    class PassThroughFlow(private val flow: Flow<Any?>) : Flow<Any?> {
        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(SuccessOnlyCollector(collector))
        }

        class SuccessOnlyCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as? WebSocketEvent.Message
                if (event is WebSocketEvent.Message) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Same rule as PassThroughFlow: only Message events reach the downstream collector.
     */
    class SuccessFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(SuccessCollector(collector))
        }

        class SuccessCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as? WebSocketEvent.Message
                if (event is WebSocketEvent.Message) {
                    collector.emit(value)
                }
            }
        }
    }
    /**
     * Keeps only messages whose type is "hello-response". The cast needs Message input, which
     * HelloSuccessFlow supplies in filterHello.
     */
    class HelloResponseFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(HelloResponseCollector(collector))
        }

        class HelloResponseCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as WebSocketEvent.Message
                val message = event.message
                if (message is GenericMessageWithTypeDto && message.msg?.type == "hello-response") {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Drops anything that is not a Message, so the hello check that follows sees only messages.
     */
    class HelloSuccessFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(HelloSuccessCollector(collector))
        }

        class HelloSuccessCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as? WebSocketEvent.Message
                if (event is WebSocketEvent.Message) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * Turns each message's text into a PingPongDto with the manager's Moshi instance.
     */
    class PingPongParseFlow(private val flow: Flow<Any>,private val cluSessionManager: CluSessionManager) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(PingPongParseCollector(collector, cluSessionManager))
        }

        class PingPongParseCollector(private val collector: FlowCollector<Any?>,private val cluSessionManager: CluSessionManager) : FlowCollector<Any> {
            @OptIn(ExperimentalStdlibApi::class)
            override suspend fun emit(value: Any) {
                val event = value as WebSocketEvent.Message
                val jsonParser = cluSessionManager.jsonParser
                val messageStr = event.messageStr
                var pingPongDto: Any? = null
                try {
                    // typeOf with javaType gives a reflection Type for the Moshi adapter, which is
                    // why ExperimentalStdlibApi is opted in above.
                    val type: Type = typeOf<PingPongDto>().javaType
                    pingPongDto = jsonParser.moshi.adapter<PingPongDto>(type).fromJson(messageStr)
                } catch (e: Exception) {
                    // An unparseable message leaves the value null.
                }
                collector.emit(pingPongDto!!)
            }
        }
    }

    /**
     * Keeps only messages whose api field is "system". Each value is cast to Message.
     */
    class SystemApiFlow(private val flow: Flow<Any?>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(SystemApiCollector(collector))
        }

        class SystemApiCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

            override suspend fun emit(value: Any?) {
                val event = value as WebSocketEvent.Message
                if (event.message.api == "system") {
                    collector.emit(value)
                }
            }
        }
    }
    /**
     * Passes on only the pong whose id matches the ping last sent.
     */
    class PingIdFlow(
        private val flow: Flow<Any>,
        private val cluSessionManager: CluSessionManager
    ) : Flow<Any> {

        override suspend fun collect(collector: FlowCollector<Any>) {
            flow.collect(PingIdCollector(collector, cluSessionManager))
        }

        class PingIdCollector(
            private val collector: FlowCollector<Any>,
            private val cluSessionManager: CluSessionManager
        ) : FlowCollector<Any> {

            override suspend fun emit(value: Any) {
                val msg = value as PingPongDto
                // pingId is read at each emit, so after a new ping only its own pong passes and
                // older replies are dropped.
                if (msg.msg.id == cluSessionManager.cluPingPongHandler.pingId) {
                    collector.emit(value)
                }
            }
        }
    }

    /**
     * The same Message-only rule as SuccessFlow, but its input flow is non-null.
     */
    class ResultSuccessFlow(private val flow: Flow<Any>) : Flow<Any?> {

        override suspend fun collect(collector: FlowCollector<Any?>) {
            flow.collect(ResultSuccessCollector(collector))
        }

        class ResultSuccessCollector(private val collector: FlowCollector<Any?>) : FlowCollector<Any> {

            override suspend fun emit(value: Any) {
                val event = value as? WebSocketEvent.Message
                if (event is WebSocketEvent.Message) {
                    collector.emit(value)
                }
            }
        }
    }
    /**
     * Forwards only true values. Each value is cast to Boolean, so anything else throws
     * ClassCastException.
     */
    class TrueFilterCollector(private val collector: FlowCollector<Any>) : FlowCollector<Any?> {

        override suspend fun emit(value: Any?) {
            // When the value is forwarded it is always true, so downstream never receives false.
            if (value as Boolean) {
                collector.emit(value)
            }
        }
    }
}
