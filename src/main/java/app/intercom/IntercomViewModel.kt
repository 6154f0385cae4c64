package app.intercom

import android.view.TextureView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.call.CallState
import app.call.IntercomCallData
import app.dalnora.PinRepository
import app.dalnora.WakeLockManager
import app.vibration.RingtoneVibrationController
import call.push.AudioRoute
import com.velretec.mygrenton.R
import intercom.CallRepository
import intercom.CallTitleProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import logging.Logger
import app.resources.ResourcesRepository
import ui2.ObjectRepository
import widget.LockButtonComponent

/**
 * Holds one intercom call's data and publishes two streams: screen state through uiState and
 * one-shot UI requests through messages. loadIntercomData has to run first, because the lock,
 * title and pin code all read the intercomData that it fills in.
 */
class IntercomViewModel(
    private val callRepository: CallRepository,
    private val ringtoneRepository: RingtoneVibrationController,
    private val analyticsRepository: AnalyticsRepository,
    private val wakeLockRepository: WakeLockManager,
    private val resourcesRepository: ResourcesRepository,
    private val uiRepository: ObjectRepository,
    private val pinRepository: PinRepository,
    private val customizationRepository: CallTitleProvider
) : ViewModel() {

    /**
     * Every emission is rebuilt by buildUiState from live repository values, and then a single
     * field may be overridden. The lock-open flags therefore fall back to their default false
     * whenever any other action rebuilds the state.
     */
    private val mutableUiState = MutableStateFlow(State())
    val uiState: StateFlow<State> = mutableUiState

    /**
     * Stays null until the coroutine in loadIntercomData assigns it. startCallSession and
     * handleLockRequestAsync unwrap it with !!, which throws a NullPointerException if it is still
     * null.
     */
    private var intercomData: IntercomCallData? = null

    /**
     * Message is a plain class without data equality, so StateFlow treats each new instance as a
     * change and delivers it even when its fields match the previous one.
     */
    private val mutableMessages = MutableStateFlow(Message())
    val messages: StateFlow<Message> = mutableMessages

    /**
     * Only startCallSession sets this, to true, and nothing in this class resets it. Once it is
     * true, handleLockRequestAsync skips every pin check and runs the open action directly.
     */
    private var isProcessing = false
    /**
     * handleLockRequestAsync sets this to true for the main lock and false for the secondary lock.
     * startCallSession reads the last value to decide which lock to open.
     */
    private var isVisible = true

    /**
     * The component's own label wins. The string resource is used only when the component or its
     * label is null: a lock1 labelled "Gate" gives "Gate", while a null lock1 gives the
     * intercom_call_btn_open_main_lock text.
     */
    private fun resolveLabel(labelResId: Int, component: LockButtonComponent?): String? {
        val customLabel = component?.label
        return if (customLabel != null) {
            customLabel
        } else {
            resourcesRepository.getString(labelResId)
        }
    }

    /**
     * Suspends until the Rx Single completes and returns the widget's isLocked flag. An error from
     * the Single is thrown from here.
     */
    private suspend fun fetchPinStatus(uuid: Long): Boolean {
        return uiRepository.getObjectSnapshot(uuid).await().widget.isLocked
    }

    /**
     * z records whether the current route is loudspeaker. The loop takes the first available route
     * that is the opposite one. Example: current LoudSpeaker with routes [LoudSpeaker, Earpiece]
     * sets Earpiece, acquires the wake lock and tracks the phone event. If the opposite route is
     * absent, the route is left unchanged.
     */
    private suspend fun applyAudioRoute(audioRoutes: Collection<AudioRoute>) {
        val getAudioRoute = callRepository.audioRoute
        val z = getAudioRoute == AudioRoute.LoudSpeaker

        for (audioRoute in audioRoutes) {
            if (z && audioRoute == AudioRoute.Earpiece) {
                callRepository.audioRoute = audioRoute
                releaseWakeLockIfEarpiece()
                analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallSoundEvent.IntercomCallSoundPhone())
                break
            } else if (!z && audioRoute == AudioRoute.LoudSpeaker) {
                callRepository.audioRoute = audioRoute
                wakeLockRepository.releaseWakeLock()
                analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallSoundEvent.IntercomCallSoundSpeaker())
                break
            }
        }
        // The toggle shown is !z, computed before the loop, rather than a fresh read of
        // audioRoute. It is emitted whether or not the loop switched the route.
        mutableUiState.emit(buildUiState().copy(isSpeakerToggled = !z))
    }

    /**
     * Runs onComplete at once when there is a current call, isProcessing is set, or interfaceId is
     * missing. Otherwise it checks the widget-level pin first and the interface-level pin second.
     * Each pin branch emits a prompt message and does not call onComplete. isVisible is set before
     * any return, so a later startCallSession opens the same lock.
     */
    private suspend fun handleLockRequestAsync(showVisible: Boolean, onComplete: suspend () -> Unit) {
        isVisible = showVisible
        if (callRepository.currentCall() != null || isProcessing || intercomData?.interfaceId == null) {
            onComplete()
            return
        }

        // The object name is force-unwrapped here, whereas startCallSession and onCallClosed skip
        // a null name.
        val str = uiRepository.getObjectName(intercomData!!.interfaceId!!)!!
        if (verifyPinWithTimeout(str, intercomData!!.widgetId)) {
            updateOpenPinMessage(str)
        } else if (isPinOpen(str)) {
            updatePinMessage(str)
        } else {
            onComplete()
        }
    }

    /**
     * Clears the three pin flags for the interface name and sets isProcessing, so later lock taps
     * bypass the pin checks. It then opens the main lock when isVisible is true (its initial
     * value) or the secondary lock when it is false.
     */
    private fun startCallSession() {
        viewModelScope.launch(Dispatchers.Default) {
            val str = uiRepository.getObjectName(intercomData!!.interfaceId!!)
            if (str != null) {
                pinRepository.setPinRequired(str, false)
                pinRepository.setPinExpiry(str, false)
                pinRepository.setPinTimeout(str, false)
            }
            isProcessing = true
            if (isVisible) {
                endCallAfterDelay()
            } else {
                endCallWithRetry()
            }
        }
    }

    /**
     * Returns false at once when there is no widgetId. Otherwise it returns true only when both
     * the interface pin lock and the widget snapshot's isLocked are true.
     */
    private suspend fun verifyPinWithTimeout(interfaceId: String, widgetId: Long?): Boolean {
        if (widgetId == null) {
            return false
        }
        val isPinLocked = pinRepository.isPinLocked(interfaceId)
        // Both checks always run, the snapshot is fetched even when the pin is not locked
        val pinStatus = fetchPinStatus(widgetId)
        return isPinLocked && pinStatus
    }

    private suspend fun isPinOpen(interfaceId: String): Boolean {
        val pinRecord = pinRepository.fetchPinRecord(interfaceId)
        // A missing pin record counts as not asking, so the result is false.
        val shouldAsk = pinRecord?.shouldAskForPinOnCall ?: false
        // Validation always runs, regardless of the record
        val isValid = pinRepository.validatePin(interfaceId)
        return shouldAsk && isValid
    }

    /**
     * Chooses the fingerprint prompt when biometrics are enabled for the name and the pin prompt
     * otherwise. The name travels in the interface-level fields of the message.
     */
    private suspend fun updatePinMessage(interfaceId: String) {
        val msg = if (pinRepository.isBiometricEnabled(interfaceId)) {
            Message(showFingerprintForInterface = interfaceId)
        } else {
            Message(showPinForInterface = interfaceId)
        }
        mutableMessages.emit(msg)
    }

    /**
     * Same choice as updatePinMessage, but uses the widget-level message fields, so the UI can
     * tell which check triggered the prompt.
     */
    private suspend fun updateOpenPinMessage(interfaceId: String) {
        val msg = if (pinRepository.isBiometricEnabled(interfaceId)) {
            Message(showFingerprintForWidget = interfaceId)
        } else {
            Message(showPinForWidget = interfaceId)
        }
        mutableMessages.emit(msg)
    }

    /**
     * Shows the main lock as open for 3000 ms. Because the state is rebuilt both times, microphone
     * or route changes made during the wait are kept. The event is tracked only after the delay,
     * so it is lost if the scope is cancelled while waiting.
     */
    private suspend fun endCallAfterDelay() {
        callRepository.openMainLock()
        mutableUiState.emit(buildUiState().copy(isMainLockOpen = true))
        delay(3000)
        mutableUiState.emit(buildUiState().copy(isMainLockOpen = false))
        analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallOpenLockEvent.IntercomCallOpenLock1())
    }

    /**
     * Same open, wait and reset sequence as endCallAfterDelay, but for the secondary lock and with
     * the OpenLock2 event.
     */
    private suspend fun endCallWithRetry() {
        callRepository.openSecondaryLock()
        mutableUiState.emit(buildUiState().copy(isSecondaryLockOpen = true))
        delay(3000)
        mutableUiState.emit(buildUiState().copy(isSecondaryLockOpen = false))
        analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallOpenLockEvent.IntercomCallOpenLock2())
    }

    /**
     * Lock-open flags are not set here, so they take the State default false, and
     * verifyLockMainLock stays null. A lock button is hidden only when its widget exists and has
     * buttonVisibility == false. A null widget stays visible and uses the default label.
     */
    private fun buildUiState(): State {
        val muted = callRepository.isMicrophoneEnabled
        val isLoudSpeaker = callRepository.audioRoute == AudioRoute.LoudSpeaker
        val widget = intercomData?.lock1
        val visible = widget?.buttonVisibility != false
        val mainLabel = resolveLabel(R.string.intercom_call_btn_open_main_lock, widget)

        val widget2 = intercomData?.lock2
        val visible2 = widget2?.buttonVisibility != false
        val secondLabel = resolveLabel(R.string.intercom_call_btn_open_secondary_lock, widget2)

        return State(
            isMainLockVisible = visible,
            mainLockText = mainLabel,
            isSecondaryLockVisible = visible2,
            secondaryLockText = secondLabel,
            isMicrophoneEnabled = muted,
            isSpeakerToggled = isLoudSpeaker,
            title = intercomData?.label
        )
    }

    fun loadIntercomData() {
        viewModelScope.launch(Dispatchers.Default) {
            intercomData = callRepository.currentCall()
            if (intercomData == null) {
                // When there is no current call, the fetched data is used as it is and no title is
                // built.
                intercomData = callRepository.fetchCallData()
            } else {
                val deviceListNames = customizationRepository.loadDeviceLists()
                // Counts the distinct ids among the device list entries. For example, first values
                // 1, 1 and 2 give 2.
                val distinctCount = deviceListNames.map { it.first.toLong() }.toSet().size
                // With no interfaceId, the generic call title resource becomes the label.
                if (intercomData?.interfaceId == null) {
                    intercomData = intercomData?.copy(label = resourcesRepository.getString(R.string.intercom_call_title))
                } else {
                    // awaitSingleOrNull yields null when nothing is emitted. formatCallTitle then
                    // receives a null name.
                    val first = uiRepository.observeObject(intercomData!!.interfaceId!!).awaitSingleOrNull()
                    intercomData = intercomData?.copy(
                        label = customizationRepository.formatCallTitle(
                            first?.name,
                            intercomData!!.widgetName,
                            distinctCount
                        )
                    )
                }
            }

            mutableUiState.emit(buildUiState())
            // last() requires the replay cache to hold at least one state. The call is accepted
            // only when streams are not already running, and the state is emitted again
            // afterwards.
            if (callRepository.callStateFlow.replayCache.last() != CallState.StreamsRunning) {
                callRepository.acceptCall()
                mutableUiState.emit(buildUiState())
                ringtoneRepository.stopRingtoneVibration()
            }

            // Emitting a fresh, empty Message clears any earlier request. collect then suspends
            // for as long as the flow stays active, asking for the activity to finish on each
            // Released state.
            mutableMessages.emit(Message())
            callRepository.callStateFlow.collect { state ->
                if (state == CallState.Released) {
                    mutableMessages.emit(Message(shouldFinishActivity = true))
                }
            }
        }
    }

    /**
     * Sets pin expiry for the interface name before hanging up; this step is skipped when the
     * interfaceId or the name is missing. The end event is tracked after hangUp.
     */
    fun onCallClosed() {
        viewModelScope.launch(Dispatchers.Default) {
            if (intercomData?.interfaceId != null) {
                val str = uiRepository.getObjectName(intercomData!!.interfaceId!!)
                if (str != null) {
                    pinRepository.setPinExpiry(str, true)
                }
            }
            callRepository.hangUp()
            analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallEnd())
        }
    }

    fun onMicrophonePermissionDenied() {
        callRepository.hangUp()
    }

    fun declineCall() {
        callRepository.endCall()
    }

    /**
     * After setting the flag, the new value is read back from the repository, so both the emitted
     * state and the event follow what the repository reports. For example, enabled true becomes
     * false and tracks the Mute event.
     */
    fun toggleMicrophone() {
        viewModelScope.launch {
            val isMuted = callRepository.isMicrophoneEnabled
            callRepository.isMicrophoneEnabled = !isMuted

            mutableUiState.emit(buildUiState().copy(isMicrophoneEnabled = callRepository.isMicrophoneEnabled))
            val analyticsEvent = if (callRepository.isMicrophoneEnabled) {
                AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallUnmute()
            } else {
                AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallMute()
            }
            analyticsRepository.track(analyticsEvent)
        }
    }

    /**
     * Each call runs a full session start, so the lock selected by isVisible is opened again every
     * time.
     */
    fun setUpToStart() {
        startCallSession()
    }

    /**
     * Same as setUpToStart: the pin flags are cleared and a lock is opened on every resume.
     */
    fun onResume() {
        startCallSession()
    }

    fun onMainLockTap() {
        viewModelScope.launch(Dispatchers.Default) {
            // true marks the main lock and passes its opener as the direct action.
            handleLockRequestAsync(true) { endCallAfterDelay() }
        }
    }

    fun onSecondaryLockTap() {
        viewModelScope.launch(Dispatchers.Default) {
            // false marks the secondary lock, so a later startCallSession opens the secondary
            // lock.
            handleLockRequestAsync(false) { endCallWithRetry() }
        }
    }

    fun setRemoteVideoSurface(remoteVideoSurface: TextureView) {
        callRepository.attachRemoteVideo(remoteVideoSurface)
    }

    /**
     * On failure the exception is logged and an error toast is emitted. The photo event is tracked
     * in both the success and failure cases.
     */
    fun capturePhoto() {
        viewModelScope.launch {
            try {
                callRepository.takePhoto()
                mutableMessages.emit(Message(toastMessage = R.string.intercom_call_message_photo_saved))
            } catch (exception: Exception) {
                Logger.e(exception)
                mutableMessages.emit(Message(toastMessage = R.string.cd_error))
            }
            analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomCallEvent.IntercomCallTakePhoto())
        }
    }

    fun applyAudioRouteState() {
        viewModelScope.launch {
            val audioRoutes = callRepository.availableAudioRoutes
            // The route is switched only when more than one route is available. Otherwise nothing
            // changes and no state is emitted.
            if (audioRoutes.size > 1) {
                applyAudioRoute(audioRoutes)
            }
        }
    }

    fun releaseWakeLock() {
        wakeLockRepository.releaseWakeLock()
    }

    /**
     * Acquires the wake lock only when the route is now Earpiece. applyAudioRoute calls it right
     * after setting Earpiece, whereas the speaker path releases the lock instead.
     */
    private fun releaseWakeLockIfEarpiece() {
        if (callRepository.audioRoute == AudioRoute.Earpiece) {
            wakeLockRepository.acquireWakeLock()
        }
    }

    fun onVerificationCancelled() {
        viewModelScope.launch {
            analyticsRepository.track(AnalyticsEvent.PinLockEvent.PinLockVerifyPinEvent.PinLockVerifyPinCancel())
        }
    }

    /**
     * Each emit site in this class sets at most one field. The default instance carries no
     * request.
     */
    class Message(
        val toastMessage: Int? = null,
        val shouldFinishActivity: Boolean = false,
        val showFingerprintForInterface: String? = null,
        val showPinForInterface: String? = null,
        val showFingerprintForWidget: String? = null,
        val showPinForWidget: String? = null
    )

    /**
     * As a data class, a rebuilt State equal to the current one is not delivered again by
     * StateFlow.
     */
    data class State(
        val verifyLockMainLock: Boolean? = null,
        val isMainLockVisible: Boolean? = true,
        val isMainLockOpen: Boolean? = false,
        val mainLockText: String? = null,
        val isSecondaryLockVisible: Boolean? = true,
        val isSecondaryLockOpen: Boolean? = false,
        val secondaryLockText: String? = null,
        val isMicrophoneEnabled: Boolean? = true,
        val isSpeakerToggled: Boolean? = false,
        val title: String? = null
    )
}
