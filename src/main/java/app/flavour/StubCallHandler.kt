package app.flavour

import android.view.TextureView
import app.call.IntercomCallData
import call.push.CallPushHandler
import com.velretec.mygrenton.model.WrongFlavourException
import intercom.CallRepository
import kotlinx.coroutines.flow.StateFlow

/**
 * Stub for builds of the wrong flavour: almost every member throws WrongFlavourException, so any
 * call reaching it fails loudly.
 */
class StubCallHandler : CallRepository {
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
     * Unlike most members this does nothing, so callers can set or clear the push handler without
     * throwing.
     */
    override fun setPushHandler(handler: CallPushHandler?) {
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
     * Also a silent no-op; toggleSpeaker still throws.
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

    override fun callState(): StateFlow<IntercomCallData?> {
        throw WrongFlavourException()
    }

}
