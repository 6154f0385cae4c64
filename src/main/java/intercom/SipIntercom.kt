/*
 * Keeps one SIP account and at most one call, held in the call field, and turns the CallRepository
 * and IntercomAuthRepository calls into SIP messages sent through SipTransport. Registration runs
 * in the IO scope: login stores the account, and sendRegister reports success or failure into
 * auth. For an outgoing call, connect installs the Call under lock, waits for the final answer
 * outside it, then either confirms the dialog or releases it. The server's requests reach
 * onRequest, which also runs under lock, so they never interleave with answer, hang-up or
 * dialling. Every call ends through released, which stores the call in history, resets the audio
 * and emits Released.
 */
package intercom

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.provider.MediaStore
import android.view.TextureView
import app.call.CallState
import app.call.IntercomCallData
import app.credentials.IntercomAuthRepository
import app.credentials.AuthState
import call.push.AudioRoute
import call.push.CallPushHandler
import java.net.InetSocketAddress
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * The intercom's SIP side, over [SipTransport]: registers the account with the SIP server of its
 * domain, takes the calls that the server sends, places calls, and runs them (answer, decline, hang
 * up). The door locks are opened with the DTMF digits 1 and 2, sent in the call with INFO
 * (application/dtmf-relay). Microphone and speaker are the device's (AudioManager). There is no
 * media stream here: a call's streams count as running once its dialog is confirmed (ACK).
 *
 * serverAddress gives the SIP server (UDP) of a domain; by default [server], else the domain's host on
 * port 5060.
 */
class SipIntercom(
    private val context: Context,
    private val audioManager: AudioManager,
    private val serverAddress: (domain: String) -> InetSocketAddress = { server ?: InetSocketAddress(it, 5060) },
) : CallRepository, IntercomAuthRepository {

    // Kept after login so that register and reconnect can send REGISTER again with the same
    // password.
    private class Account(val username: String, val password: String, val domain: String)

    /** One call's dialog; local and remote are the From/To values of this side and the other. */
    private class Call(
        val callId: String,
        val incoming: Boolean,
        val peer: InetSocketAddress,
        val local: String,
        var remote: String,
        var target: String,
        val invite: SipMessage,
    ) {
        /**
         * Set when an outgoing INVITE gets 200 while the call is not released, or in acceptCall.
         * It decides whether hangUp sends BYE, whether DTMF may be sent and whether an ACK counts.
         */
        var established = false
        /**
         * Only released() sets it, and nothing resets it. The Call stays in call afterwards, so
         * isActive reads false while onRequest still matches its Call-ID.
         */
        var released = false
    }

    // Guards call, caller, callData swaps and cseq. nextCSeq takes it again from code that already
    // holds it, which works because JVM monitors are reentrant.
    private val lock = Any()
    // A failed request in one launched coroutine cancels neither the scope nor the other
    // coroutines.
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // The transport is created on the first message sent, and it hands every incoming request to
    // onRequest.
    private val transport by lazy { SipTransport(::onRequest) }
    private val auth = MutableStateFlow<AuthState?>(null)
    // replay = 1 gives a late collector the latest state. The extra buffer keeps the
    // non-suspending tryEmit calls, made under lock, from being dropped while up to 64 values wait
    // for slow collectors.
    private val states = MutableSharedFlow<CallState>(replay = 1, extraBufferCapacity = 64)
    private val callData = MutableStateFlow<IntercomCallData?>(null)
    // Newest first, through addFirst. It is guarded by its own monitor, and callHistory reads a
    // copy of it.
    private val history = ArrayDeque<IntercomCallData>()
    // One Call-ID per instance, shared by every REGISTER, refresh and unregister.
    private val registerCallId = UUID.randomUUID().toString()
    private var account: Account? = null
    private var call: Call? = null
    private var caller: IntercomCallData? = null
    // The last number and domain given to connect; startCall dials them again.
    private var dialled: Pair<String, String>? = null
    private var pushHandler: CallPushHandler? = null
    private var remoteVideo: TextureView? = null
    // One counter shared by registrations and all dialogs. It starts at 1.
    private var cseq = 1

    override val callStateFlow: SharedFlow<CallState> = states

    override var isMicrophoneEnabled: Boolean
        get() = !audioManager.isMicrophoneMute
        set(value) {
            // Inverted: enabling the microphone clears the mute flag.
            audioManager.isMicrophoneMute = !value
        }

    // There are only two routes here: speakerphone on reads as LoudSpeaker, and anything else
    // reads as Earpiece.
    @Suppress("DEPRECATION")
    override var audioRoute: AudioRoute
        get() = if (audioManager.isSpeakerphoneOn) AudioRoute.LoudSpeaker else AudioRoute.Earpiece
        set(value) {
            audioManager.isSpeakerphoneOn = value == AudioRoute.LoudSpeaker
        }

    // Only built-in outputs map to a route. A device with both gives [Earpiece, LoudSpeaker].
    // distinct drops repeats of the same type.
    override val availableAudioRoutes: Collection<AudioRoute>
        get() = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).mapNotNull {
            when (it.type) {
                AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> AudioRoute.Earpiece
                AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AudioRoute.LoudSpeaker
                else -> null
            }
        }.distinct()

    // Registration

    override fun authState(): StateFlow<AuthState?> = auth

    // auth reads Progress at once, then Ok or Failed depending on whether REGISTER ends with 200.
    override fun login(username: String, password: String, domain: String) {
        account = Account(username, password, domain)
        auth.value = AuthState.Progress
        scope.launch { auth.value = if (sendRegister(EXPIRES)) AuthState.Ok else AuthState.Failed }
    }

    // Unregisters (expires 0) only if the last result was Ok. The account stays stored, so
    // reconnect can register it again.
    override fun logout() {
        val registered = auth.value == AuthState.Ok
        auth.value = null
        if (registered) scope.launch { sendRegister(0) }
    }

    // Keeps the stored password and does nothing before any login.
    override fun register(username: String, domain: String) {
        account?.let { login(username, it.password, domain) }
    }

    // Unlike login, this runs in the caller's coroutine and returns once the result is known.
    override suspend fun reconnect() {
        if (account == null) return
        auth.value = AuthState.Progress
        auth.value = if (sendRegister(EXPIRES)) AuthState.Ok else AuthState.Failed
    }

    // Ends the call before unregistering.
    override fun release() {
        hangUp()
        logout()
    }

    /** REGISTER for expires seconds (0 removes the registration), answering a digest challenge once. */
    private suspend fun sendRegister(expires: Int): Boolean {
        // A snapshot of the account, so a concurrent login cannot mix two accounts within one
        // registration. Without an account the result is false.
        val account = account ?: return false
        return try {
            val server = serverAddress(account.domain)
            val uri = "sip:${account.domain}"
            val aor = "<sip:${account.username}@${account.domain}>"
            // Each build gets a new tag, Via branch and CSeq, so the retry after 401 goes out as a
            // new transaction, e.g. CSeq 4 and then 5.
            fun register(authorization: String?) = SipMessage(
                "REGISTER $uri SIP/2.0",
                listOfNotNull(
                    "Via" to via(server),
                    "From" to "$aor;tag=${newTag()}",
                    "To" to aor,
                    "Call-ID" to registerCallId,
                    "CSeq" to "${nextCSeq()} REGISTER",
                    "Contact" to contact(server),
                    "Expires" to "$expires",
                    authorization?.let { "Authorization" to it },
                ),
            )
            // A null answer counts as failure below.
            var answer = transport.request(register(null), server)
            // Only a 401 carrying WWW-Authenticate gets the single retry. Any other answer, or a
            // second 401, ends in false.
            val challenge = answer?.takeIf { it.status == 401 }?.header("WWW-Authenticate")
            if (challenge != null) {
                answer = transport.request(
                    register(SipMessage.digest(challenge, "REGISTER", uri, account.username, account.password)),
                    server,
                )
            }
            // Only 200 counts as registered. Any exception is logged and gives false.
            answer?.status == 200
        } catch (e: Exception) {
            Logger.w(e)
            false
        }
    }

    // Calls

    override fun currentCall(): IntercomCallData? = callData.value

    override fun callState(): StateFlow<IntercomCallData?> = callData

    override fun setCallData(data: IntercomCallData) {
        callData.value = data
    }

    override fun fetchCallData(): IntercomCallData? = caller

    override fun isActive(): Boolean = call?.released == false

    override fun activeCalls(): Collection<IntercomCallData> =
        if (isActive()) listOfNotNull(callData.value ?: caller) else emptyList()

    override fun callHistory(): Collection<IntercomCallData> = synchronized(history) { history.toList() }

    override fun callPushHandler(): CallPushHandler = checkNotNull(pushHandler) { "No push handler set" }

    override fun setPushHandler(handler: CallPushHandler?) {
        pushHandler = handler
    }

    // dialled is recorded first, so startCall can retry even when the server lookup below fails.
    override fun connect(number: String, domain: String) {
        dialled = number to domain
        scope.launch {
            // If the lookup fails, the attempt is only logged: no Call is created and no state is
            // emitted.
            val server = try {
                serverAddress(domain)
            } catch (e: Exception) {
                Logger.w(e)
                return@launch
            }
            val target = "sip:$number@$domain"
            // Without an account, From uses anonymous at the dialled domain.
            val invite = SipMessage(
                "INVITE $target SIP/2.0",
                listOf(
                    "Via" to via(server),
                    "From" to "<sip:${account?.username ?: ANONYMOUS}@${account?.domain ?: domain}>;tag=${newTag()}",
                    "To" to "<$target>",
                    "Call-ID" to UUID.randomUUID().toString(),
                    "CSeq" to "${nextCSeq()} INVITE",
                    "Contact" to contact(server),
                ),
            )
            // local is the INVITE's From and remote its To, which has no tag until the callee
            // answers.
            val outgoing = Call(
                invite.header("Call-ID")!!, false, server, invite.header("From")!!, invite.header("To")!!, target, invite,
            )
            synchronized(lock) {
                // The busy check sits inside the lock, so a second connect during a ringing or
                // running call is dropped without a state.
                if (isActive()) return@launch
                call = outgoing
                // Identity check: clears callData only if it still holds the earlier incoming
                // caller, keeping data that setCallData gave for this call.
                if (callData.value === caller) callData.value = null // an earlier incoming call's caller
                caller = IntercomCallData(label = number, sipNumber = number)
            }
            // Waits outside the lock so that hangUp and onRequest can run in the meantime.
            val answer = transport.request(invite, server)
            synchronized(lock) {
                if (answer?.status == 200) {
                    // The answer's To carries the callee's tag. Later requests go to its Contact
                    // when it has one.
                    outgoing.remote = answer.header("To")!!
                    outgoing.target = contactUri(answer) ?: target
                    // The ACK reuses the INVITE's CSeq number, e.g. "7 INVITE" gives "7 ACK".
                    transport.send(inDialog(outgoing, "ACK", cseq = invite.header("CSeq")!!.substringBefore(' ')), server)
                    // If hangUp ran during the wait, it marked the call released, so the dialog
                    // the other side just confirmed is closed with BYE.
                    if (outgoing.released) {
                        // Hung up while the other side answered.
                        scope.launch { transport.request(inDialog(outgoing, "BYE"), server) }
                    } else {
                        outgoing.established = true
                        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
                        states.tryEmit(CallState.Connected)
                        states.tryEmit(CallState.StreamsRunning)
                    }
                } else {
                    // Any other final status, or no answer, ends the call with Released.
                    released(outgoing)
                }
            }
        }
    }

    // Does nothing before any connect.
    override fun startCall() {
        dialled?.let { (number, domain) -> connect(number, domain) }
    }

    // Blocks on the lock rather than suspending.
    override suspend fun acceptCall() {
        synchronized(lock) {
            // Applies only to a ringing incoming call; otherwise it returns.
            val ringing = call?.takeIf { it.incoming && !it.established && !it.released } ?: return
            ringing.established = true
            // The 200 carries the same tag as the 180 sent in ring, so both responses belong to
            // one dialog.
            transport.send(
                ringing.invite.response(200, "OK", SipMessage.tag(ringing.local), listOf("Contact" to contact(ringing.peer))),
                ringing.peer,
            )
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
            // StreamsRunning follows once the caller's ACK reaches onRequest.
            states.tryEmit(CallState.Connected)
        }
    }

    // Established calls get BYE, ringing incoming ones get 603 on their INVITE, and ringing
    // outgoing ones get CANCEL. In each case the call is released at once, without waiting for an
    // answer.
    override fun hangUp() {
        synchronized(lock) {
            val current = call?.takeUnless { it.released } ?: return
            when {
                current.established -> scope.launch { transport.request(inDialog(current, "BYE"), current.peer) }
                current.incoming -> transport.send(
                    current.invite.response(603, "Decline", SipMessage.tag(current.local)), current.peer,
                )
                else -> scope.launch { transport.request(cancel(current), current.peer) }
            }
            released(current)
        }
    }

    // The argument is ignored; the current call ends.
    override fun endCall(call: IntercomCallData?) = hangUp()

    // Sound, picture, locks

    override fun mute() {
        isMicrophoneEnabled = false
    }

    override fun unmute() {
        isMicrophoneEnabled = true
    }

    override fun toggleSpeaker() {
        audioRoute = if (audioRoute == AudioRoute.LoudSpeaker) AudioRoute.Earpiece else AudioRoute.LoudSpeaker
    }

    override fun setSpeakerphone(enabled: Boolean) {
        audioRoute = if (enabled) AudioRoute.LoudSpeaker else AudioRoute.Earpiece
    }

    override fun attachRemoteVideo(remoteVideoSurface: TextureView) {
        remoteVideo = remoteVideoSurface
    }

    override suspend fun takePhoto() {
        // TextureView.getBitmap is read on the main thread. With no surface or picture it throws
        // IllegalStateException.
        val picture = withContext(Dispatchers.Main) { checkNotNull(remoteVideo?.bitmap) { "No picture from the intercom" } }
        withContext(Dispatchers.IO) {
            val values = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "intercom-${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
            }
            val resolver = context.contentResolver
            // A failed insert or stream throws. The JPEG is written at quality 90.
            val uri = checkNotNull(resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values))
            checkNotNull(resolver.openOutputStream(uri)).use { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        }
    }

    override fun openMainLock() = sendDtmf('1')

    override fun openSecondaryLock() = sendDtmf('2')

    private fun sendDtmf(digit: Char) {
        // Without an established, unreleased call, nothing is sent.
        val current = call?.takeIf { it.established && !it.released } ?: return
        // A dtmf-relay body, e.g. for the main lock "Signal=1" with "Duration=250".
        val info = inDialog(current, "INFO", listOf("Content-Type" to "application/dtmf-relay"), "Signal=$digit\r\nDuration=250\r\n")
        scope.launch { transport.request(info, current.peer) }
    }

    // What the other side sends

    private fun onRequest(request: SipMessage, from: InetSocketAddress): Unit = synchronized(lock) {
        // Matches only a request of the current call, by its Call-ID.
        val current = call?.takeIf { it.callId == request.header("Call-ID") }
        when (request.method) {
            "INVITE" -> when {
                // A repeated INVITE of the same call gets no second 180.
                current != null -> {} // repeated
                // While a call rings or runs, another INVITE gets 486.
                isActive() -> transport.send(request.response(486, "Busy Here", newTag()), from)
                else -> ring(request, from)
            }
            "ACK" -> if (current != null && current.established && !current.released) {
                states.tryEmit(CallState.StreamsRunning)
            }
            "BYE" -> {
                // BYE is always answered 200. A repeated BYE finds the call already released, so
                // no second Released is emitted.
                transport.send(request.response(200, "OK"), from)
                current?.let { released(it) }
            }
            "CANCEL" -> {
                transport.send(request.response(200, "OK"), from)
                // Only a ringing call is ended: 200 answers the CANCEL, then 487 answers the
                // original INVITE.
                if (current != null && !current.established && !current.released) {
                    transport.send(current.invite.response(487, "Request Terminated", SipMessage.tag(current.local)), from)
                    released(current)
                }
            }
            else -> transport.send(request.response(200, "OK"), from)
        }
    }

    // Runs under lock from onRequest. The local To gets a new tag. If there is no Contact, the
    // target is the From URI, e.g. "Door" <sip:100@host>;tag=a gives sip:100@host.
    private fun ring(invite: SipMessage, from: InetSocketAddress) {
        val tag = newTag()
        val remote = invite.header("From")!!
        call = Call(
            invite.header("Call-ID")!!, true, from, "${invite.header("To")};tag=$tag", remote,
            contactUri(invite) ?: remote.substringAfter('<').substringBefore('>'), invite,
        )
        // The label is the display name if there is one, else the user part.
        caller = SipMessage.user(remote).let { IntercomCallData(label = SipMessage.displayName(remote) ?: it, sipNumber = it) }
        callData.value = caller
        transport.send(invite.response(180, "Ringing", tag), from)
        states.tryEmit(CallState.IncomingReceived)
    }

    // Idempotent. The call is stored as callData or, failing that, caller. Speakerphone, mute and
    // audio mode go back to their defaults.
    private fun released(ended: Call) {
        if (ended.released) return
        ended.released = true
        (callData.value ?: caller)?.let { synchronized(history) { history.addFirst(it) } }
        @Suppress("DEPRECATION")
        audioManager.isSpeakerphoneOn = false
        audioManager.isMicrophoneMute = false
        audioManager.mode = AudioManager.MODE_NORMAL
        states.tryEmit(CallState.Released)
    }

    // Messages

    private fun inDialog(
        dialog: Call,
        method: String,
        extra: List<Pair<String, String>> = emptyList(),
        body: String = "",
        cseq: String = "${nextCSeq()}",
    ) = SipMessage(
        "$method ${dialog.target} SIP/2.0",
        listOf(
            "Via" to via(dialog.peer),
            "From" to dialog.local,
            "To" to dialog.remote,
            "Call-ID" to dialog.callId,
            "CSeq" to "$cseq $method",
        ) + extra,
        body,
    )

    /** CANCEL of an outgoing INVITE: the INVITE's Via, From, To, Call-ID and CSeq number. */
    private fun cancel(outgoing: Call) = outgoing.invite.let { invite ->
        SipMessage(
            "CANCEL ${outgoing.target} SIP/2.0",
            listOf("Via", "From", "To", "Call-ID").map { it to invite.header(it)!! } +
                ("CSeq" to "${invite.header("CSeq")!!.substringBefore(' ')} CANCEL"),
        )
    }

    // z9hG4bK followed by 16 hex characters gives each request a new branch.
    private fun via(to: InetSocketAddress) = "SIP/2.0/UDP ${transport.localAddress(to)};branch=z9hG4bK${newTag()}"

    private fun contact(to: InetSocketAddress) = "<sip:${account?.username ?: ANONYMOUS}@${transport.localAddress(to)}>"

    private fun contactUri(message: SipMessage) = message.header("Contact")?.substringAfter('<')?.substringBefore('>')

    // The first 16 hex digits of a random UUID.
    private fun newTag() = UUID.randomUUID().toString().replace("-", "").take(16)

    // Returns the current value, then increments it: the first request gets 1.
    private fun nextCSeq() = synchronized(lock) { cseq++ }

    companion object {
        /**
         * In seconds; one hour.
         */
        private const val EXPIRES = 3600
        private const val ANONYMOUS = "anonymous"

        /**
         * The SIP server that every domain's requests go to instead of its host, e.g. a stand-in for
         * the intercom on this machine; null keeps the hosts.
         */
        @Volatile
        var server: InetSocketAddress? = null
    }
}
