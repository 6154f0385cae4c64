/*
 * Holds the call screen state and runs call actions. Each public method launches a coroutine in
 * viewModelScope, may call an injected controller or repository, and then replaces mutableState,
 * which the UI reads through state. Every emission builds a fresh CallUiState, so any field not
 * passed goes back to its default.
 */
package app.intercom

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.call.CallState
import app.notification.NotificationController
import app.vibration.RingtoneVibrationController
import intercom.CallRepository

class CallViewModel(
    private val callRepository: CallRepository,
    private val notificationRepository: NotificationController,
    private val ringtoneRepository: RingtoneVibrationController,
    private val analyticsRepository: AnalyticsRepository
) : ViewModel() {
    private val mutableState = MutableStateFlow(CallUiState())
    val state: StateFlow<CallUiState> = mutableState

    fun startRinging() {
        viewModelScope.launch {
            mutableState.emit(
                value = CallUiState(ringing = true)
            )

            analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomIncomingCallEvent.IntercomIncomingCallAnswer())
        }
    }

    fun startCall() {
        viewModelScope.launch {
            // The state changes only after acceptCall returns; if it throws, the emit and the
            // tracking below are skipped.
            callRepository.acceptCall()

            mutableState.emit(
                value = CallUiState(muted = true)
            )

            analyticsRepository.track(AnalyticsEvent.IntercomEvent.IntercomIncomingCallEvent.IntercomIncomingCallAnswer())
        }
    }

    fun endCall() {
        viewModelScope.launch {
            notificationRepository.cancelCallNotification()

            // collect keeps this coroutine suspended while the flow emits, so each endCall call
            // adds another collector that lasts until viewModelScope is cancelled.
            callRepository.callStateFlow.collect { intercomState ->
                when(intercomState) {
                    CallState.IncomingReceived -> {

                        // A null result leaves label null in the emitted state.
                        val intercomCall = callRepository.fetchCallData()

                        mutableState.emit(
                            value = CallUiState(
                                label = intercomCall?.label
                            )
                        )

                        ringtoneRepository.startRingtoneVibration()
                    }
                    else -> {}
                }
            }
        }
    }

    fun showHint() {
        viewModelScope.launch {
            // For example, after startCall sets muted to true, this check fails and nothing is
            // emitted.
            if(!state.value.muted && !state.value.ringing) {
                mutableState.emit(
                    value = CallUiState(speaker = true)
                )
            }
        }
    }

    /**
     * A plain class without equals, so StateFlow treats each new instance as a change, even when
     * its values are equal.
     */
    class CallUiState(
        val ringing: Boolean = false,
        val muted: Boolean = false,
        val speaker: Boolean = false,
        val label: String? = null
    )
}
