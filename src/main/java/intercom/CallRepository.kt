package intercom

import android.view.TextureView
import app.call.CallState
import app.call.IntercomCallData
import call.push.AudioRoute
import call.push.CallPushHandler
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The app's side of intercom calls: the SIP account's calls, their state, sound and the door locks.
 */
interface CallRepository {
    /** The states of the current call; replays the latest one. */
    val callStateFlow: SharedFlow<CallState>

    /** Microphone on (true) or muted. */
    var isMicrophoneEnabled: Boolean

    var audioRoute: AudioRoute

    val availableAudioRoutes: Collection<AudioRoute>

    /** Registers the account again under username@domain. */
    fun register(username: String, domain: String)

    fun callPushHandler(): CallPushHandler

    fun setPushHandler(handler: CallPushHandler?)

    /** Answers the ringing incoming call. */
    suspend fun acceptCall()

    /** A call is ringing or running. */
    fun isActive(): Boolean

    /** Ends the call: hangs up a running one, cancels a ringing outgoing one, declines a ringing incoming one. */
    fun hangUp()

    fun mute()

    fun unmute()

    /** The data of the current or last call: what the app set for it (setCallData), or an incoming call's caller; null before any. */
    fun currentCall(): IntercomCallData?

    /** The data the app knows of the call it starts next or runs now (interface, widget, number, locks). */
    fun setCallData(data: IntercomCallData)

    /** The caller of the current or last call, as the SIP side gives it. */
    fun fetchCallData(): IntercomCallData?

    /** Calls number@domain. */
    fun connect(number: String, domain: String)

    /** Calls again the number of the data set for the call. */
    fun startCall()

    fun activeCalls(): Collection<IntercomCallData>

    /** Declines a ringing incoming call, else hangs up. */
    fun endCall(call: IntercomCallData? = null)

    /** Earlier calls, the latest first. */
    fun callHistory(): Collection<IntercomCallData>

    fun toggleSpeaker()

    fun setSpeakerphone(enabled: Boolean)

    suspend fun reconnect()

    /** Ends any call and unregisters. */
    fun release()

    fun attachRemoteVideo(remoteVideoSurface: TextureView)

    /** Saves the remote video's current picture to the gallery. */
    suspend fun takePhoto()

    /** Sends the command that opens the intercom's first lock. */
    fun openMainLock()

    /** Sends the command that opens the intercom's second lock. */
    fun openSecondaryLock()

    /** The data of the current or last call (currentCall), null before any. */
    fun callState(): StateFlow<IntercomCallData?>
}
