/*
 * Implements CallRepository for a build flavour without intercom calls. Reading any property, and
 * calling every method except setPushHandler and setSpeakerphone, throws WrongFlavourException;
 * those two do nothing. The class holds no state, so code given this repository must keep to those
 * two methods.
 */
package app.flavour

import android.view.TextureView
import app.call.IntercomCallData
import app.call.CallState
import call.push.AudioRoute
import call.push.CallPushHandler
import com.velretec.mygrenton.model.WrongFlavourException
import intercom.CallRepository
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

class StubCallHandler : CallRepository {
    /**
     * Throws as soon as the property is read, so even getting the flow to pass it along fails, not
     * only collecting it.
     */
    override val callStateFlow: SharedFlow<CallState>
        get() = throw WrongFlavourException()

    /**
     * Getter and setter both throw, so assigning the flag fails just as reading it does.
     */
    override var isMicrophoneEnabled: Boolean
        get() = throw WrongFlavourException()
        set(value) = throw WrongFlavourException()

    override var audioRoute: AudioRoute
        get() = throw WrongFlavourException()
        set(value) = throw WrongFlavourException()

    override val availableAudioRoutes: Collection<AudioRoute>
        get() = throw WrongFlavourException()

    override fun register(username: String, domain: String) {
        throw WrongFlavourException()
    }

    override fun callPushHandler(): CallPushHandler {
        throw WrongFlavourException()
    }

    override suspend fun acceptCall() {
        throw WrongFlavourException()
    }

    override fun isActive(): Boolean {
        throw WrongFlavourException()
    }

    override fun hangUp() {
        throw WrongFlavourException()
    }

    override fun mute() {
        throw WrongFlavourException()
    }

    override fun currentCall(): IntercomCallData {
        throw WrongFlavourException()
    }

    /**
     * Accepts any handler, null included, and drops it without throwing, so code that sets or
     * clears a push handler keeps running in this flavour.
     */
    override fun setPushHandler(handler: CallPushHandler?) {
    }

    override fun setCallData(data: IntercomCallData) {
        throw WrongFlavourException()
    }

    override fun fetchCallData(): IntercomCallData {
        throw WrongFlavourException()
    }

    override fun connect(number: String, domain: String) {
        throw WrongFlavourException()
    }

    override fun startCall() {
        throw WrongFlavourException()
    }

    override fun activeCalls(): Collection<IntercomCallData> {
        throw WrongFlavourException()
    }

    override fun endCall(call: IntercomCallData?) {
        throw WrongFlavourException()
    }

    override fun unmute() {
        throw WrongFlavourException()
    }

    override fun callHistory(): Collection<IntercomCallData> {
        throw WrongFlavourException()
    }

    override fun toggleSpeaker() {
        throw WrongFlavourException()
    }

    /**
     * Ignores the flag rather than throwing, unlike toggleSpeaker above, which throws.
     */
    override fun setSpeakerphone(enabled: Boolean) {
    }

    override suspend fun reconnect() {
        throw WrongFlavourException()
    }

    override fun release() {
        throw WrongFlavourException()
    }

    override fun attachRemoteVideo(remoteVideoSurface: TextureView) {
        throw WrongFlavourException()
    }

    override suspend fun takePhoto() {
        throw WrongFlavourException()
    }

    override fun openMainLock() {
        throw WrongFlavourException()
    }

    override fun openSecondaryLock() {
        throw WrongFlavourException()
    }

    /**
     * Throws at the call itself, before there is any StateFlow to collect.
     */
    override fun callState(): StateFlow<IntercomCallData?> {
        throw WrongFlavourException()
    }

}
