/*
 * Drives a missed-call screen by publishing MissedCallUiState through a StateFlow, and every
 * update replaces the whole state. loadCurrentCall fetches the current call, clears its PIN flags
 * and shows it. showMissedCall builds the alert text and caches the current call in currentCall.
 * handleMissedCallAction reads that cache and either routes to a PIN prompt or shows the call. It
 * depends on showMissedCall having finished first, because currentCall is assigned nowhere else;
 * without it a blank call is shown.
 */
package com.velretec.mygrenton.view.briribex.missedcall

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.analytics.AnalyticsEvent.IntercomEvent.IntercomOutgoingCallEvent.ConfirmOutgoingCallEvent
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockVerifyPinEvent.PinLockVerifyPinCancel
import app.analytics.AnalyticsRepository
import app.call.IntercomCallData
import app.dalnora.PinRepository

import com.velretec.mygrenton.R

import intercom.CallRepository

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext

import ui2.ObjectRepository

import app.resources.ResourcesRepository

class MissedCallViewModel(
    private val uiRepository: ObjectRepository,
    private val pinRepository: PinRepository,
    private val callRepository: CallRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val resourcesRepository: ResourcesRepository,
) : ViewModel() {
    /**
     * Each emission builds a fresh instance, so any field not passed falls back to null or false.
     * For example, the alert state from showMissedCall carries displayed = false and call = null.
     */
    class MissedCallUiState(
        val call: IntercomCallData? = null,
        val displayed: Boolean = false,
        val alertText: String? = null,
        val activePin: String? = null,
        val inactivePin: String? = null,
    )

    private val mutableState = MutableStateFlow(MissedCallUiState())
    val uiState: StateFlow<MissedCallUiState> = mutableState

    /**
     * Written only by showMissedCall and read by handleMissedCallAction.
     */
    private var currentCall: IntercomCallData? = null
    private var started = false

    fun loadCurrentCall() {
        started = true
        viewModelScope.launch(Dispatchers.Default) {
            // With no current call or no interfaceId the coroutine ends without emitting, so the
            // previous state stays visible.
            val call = callRepository.currentCall() ?: return@launch
            // Clear pin states
            val interfaceId = call.interfaceId ?: return@launch
            val pinId = uiRepository.getObjectName(interfaceId)
            // When the interface has no object name, the PIN flags are left untouched but the call
            // is still shown.
            if (pinId != null) {
                pinRepository.setPinRequired(pinId, false)
                pinRepository.setPinExpiry(pinId, false)
                pinRepository.setPinTimeout(pinId, false)
            }
            // Show missed call
            val state = MissedCallUiState(
                call = call,
                displayed = true,
            )
            mutableState.emit(state)
        }
    }

    fun showMissedCall(call: String?) {
        viewModelScope.launch(Dispatchers.Default) {
            analyticsRepository.track(ConfirmOutgoingCallEvent.ConfirmOutgoingCall())
            // A null or empty caller uses the default body; otherwise the caller string is
            // formatted into the alert text.
            val text = if (!call.isNullOrEmpty()) {
                resourcesRepository.getString(R.string.interface_pager_missed_call_alert_body, call)
            } else {
                resourcesRepository.getString(R.string.interface_pager_missed_call_alert_body_default)
            }
            // Show missed call
            val state = MissedCallUiState(
                alertText = text,
            )
            mutableState.emit(state)
            // This is fetched after the emit, so a handleMissedCallAction that starts before this
            // line runs still sees the older value.
            currentCall = callRepository.currentCall()
        }
    }

    fun dismissMissedCall() {
        // The value is set synchronously with call = null, so the screen is displayed without a
        // call.
        mutableState.value = MissedCallUiState(displayed = true)
        analyticsRepository.track(ConfirmOutgoingCallEvent.ConfirmOutgoingCallCancel())
    }

    fun handleMissedCallAction() {
        // Check if pin is active or should be asked
        viewModelScope.launch(Dispatchers.Default) {
            val call = currentCall
            val interfaceId = call?.interfaceId
            // With no call, a blank IntercomCallData is still shown, and with no interfaceId the
            // call itself (no PIN guards it), so the screen always gets displayed = true.
            if (call == null || interfaceId == null) {
                // No current call to handle
                val state = MissedCallUiState(
                    call = call ?: IntercomCallData(),
                    displayed = true,
                )
                mutableState.emit(state)
            } else {
                val pinId = uiRepository.getObjectName(interfaceId)
                var stateUpdated = false
                // The active-PIN check runs first and the delayed check only if it fails; a null
                // pinId keeps stateUpdated false and falls through to showing the call.
                if (pinId != null) {
                    // Check if pin should be asked
                    stateUpdated = if (checkPinActive(pinId)) {
                        // Update state
                        updateMissedCallState(pinId)
                        true
                    } else if (checkPinAfterDelay(pinId, call.widgetId)) {
                        // Update state
                        updateMissedCallState(pinId)
                        true
                    } else {
                        false
                    }
                }
                if (!stateUpdated) {
                    // No pin needed: show the current call
                    val state = MissedCallUiState(
                        call = currentCall,
                        displayed = true,
                    )
                    mutableState.emit(state)
                }
            }
            // Tracked on every path, after the state has been emitted.
            analyticsRepository.track(ConfirmOutgoingCallEvent.ConfirmOutgoingCallConfirm())
        }
    }

    fun onScreenShown() {
        viewModelScope.launch {
            analyticsRepository.track(PinLockVerifyPinCancel())
        }
    }

    private suspend fun checkPinActive(pinId: String): Boolean {
        val pin = pinRepository.fetchPinRecord(pinId)
        val validityTest = pinRepository.validatePin(pinId)
        // validatePin runs even when no record exists; a missing record gives false, whatever the
        // validation result.
        return pin?.shouldAskForPinOnCall == true && validityTest
    }

    private suspend fun checkPinAfterDelay(pinId: String, widgeId: Long?): Boolean {
        // Without a widget there is nothing to check
        if (widgeId == null) {
            return false
        }
        val lockedTest = pinRepository.isPinLocked(pinId)
        val callActive = fetchCallStatus(widgeId)
        val pin = pinRepository.fetchPinRecord(pinId)
        // All three must hold: the PIN is locked, the widget snapshot reports isLocked, and the
        // record asks for a PIN on calls.
        return lockedTest && callActive && pin?.shouldAskForPinOnCall == true
    }

    private suspend fun fetchCallStatus(objectId: Long): Boolean {
        return withContext(Dispatchers.Default) {
            // await suspends until the Rx source delivers; an error from it is thrown into the
            // launching coroutine in handleMissedCallAction.
            uiRepository.getObjectSnapshot(objectId).await().widget.isLocked
        }
    }

    private suspend fun updateMissedCallState(pinId: String) {
        // Biometric-enabled PINs go to activePin and the others to inactivePin; displayed stays
        // false in both cases.
        if (pinRepository.isBiometricEnabled(pinId)) {
            mutableState.emit(MissedCallUiState(activePin = pinId))
        } else {
            mutableState.emit(MissedCallUiState(inactivePin = pinId))
        }
    }
}
