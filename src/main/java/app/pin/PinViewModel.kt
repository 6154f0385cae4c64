/*
 * Drives a PIN-lock screen by publishing a UiState in uiState in which at most one field is set.
 * syncInterfaceState looks up the current object name, reads its PIN record and, when the lock is
 * on and the stored timeout has passed, submits it as a PIN. It then collects pinFlow, submitting
 * each non-null value and resetting the flow to null. The other methods emit a state and update
 * the repository flags for the ID stored by syncInterfaceState. resetSession stores the time that
 * the timeout check measures from.
 */
package app.pin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.dalnora.ConnectionViewModel
import app.dalnora.PinRepository
import app.prefs.PreferenceStore
import featureflags.FeatureFlagSynchronizer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pinstate.PinStateHolder
import ui2.ObjectRepository

class PinViewModel(
    private val uiRepository: ObjectRepository,
    private val pinRepository: PinRepository,
    private val interfaceStateRepository: ConnectionViewModel,
    private val analyticsRepository: AnalyticsRepository,
    private val featureFlagsRepository: FeatureFlagSynchronizer,
    private val pinState: PinStateHolder,
    private val sharedPrefsRepository: PreferenceStore,
) : ViewModel() {
    /**
     * Each emission is a new UiState built from defaults, so no field of the previous state
     * carries over to the next one.
     */
    val uiState = MutableStateFlow(UiState())
    /**
     * Null until setListener runs, in which case refreshInterface invokes nothing.
     */
    private var listener: (suspend () -> Unit)? = null
    /**
     * Set only by syncInterfaceState; while it is null, the repository updates in
     * refreshInterface, clearInterface and dismissInterface are skipped.
     */
    private var currentInterfaceId: String? = null

    /**
     * Not a data class, so equality is by reference; MutableStateFlow then treats every new
     * instance as a change, even one with the same fields.
     */
    open class UiState(
        val loading: Boolean = false,
        val pin: String? = null,
        val warning: String? = null,
        val errorMessage: String? = null,
        val info: String? = null,
        val dismissed: Boolean = false
    )

    fun setListener(function: suspend () -> Unit) {
        this.listener = function
        viewModelScope.launch {
            val interfaceId = uiRepository.getObjectName()
            // A null name takes the else branch and emits a state whose info is null.
            if (interfaceId != null && pinRepository.isBiometricEnabled(interfaceId)) {
                uiState.emit(UiState(errorMessage = interfaceId))
            } else {
                uiState.emit(UiState(info = interfaceId))
            }
        }
    }

    fun resetSession() {
        viewModelScope.launch {
            uiState.emit(UiState(dismissed = true))
            // syncInterfaceState subtracts this stored time from now() to get the elapsed time.
            sharedPrefsRepository.setRequirePinTimeout(now())
        }
    }

    fun checkPinRequired() {
        viewModelScope.launch {
            val interfaceId = uiRepository.getObjectName()
            if (interfaceId != null && pinRepository.isBiometricEnabled(interfaceId)) {
                uiState.emit(UiState(pin = interfaceId))
            } else {
                uiState.emit(UiState(warning = interfaceId))
            }
        }
    }

    /**
     * Called from syncInterfaceState and PinCollector; the check runs on the PIN value itself.
     */
    private suspend fun submitPin(pin: String) {
        if (pinRepository.isBiometricEnabled(pin)) {
            uiState.emit(UiState(pin = pin))
        } else {
            uiState.emit(UiState(warning = pin))
        }
    }

    private fun now(): Long = System.currentTimeMillis()

    fun refreshInterface() {
        // The emit runs on IO, and the listener is switched to Main; withContext suspends, so
        // setPinExpiry runs only after the listener returns.
        viewModelScope.launch(Dispatchers.IO) {
            uiState.emit(UiState(dismissed = true))
            withContext(Dispatchers.Main) {
                listener?.invoke()
            }
            currentInterfaceId?.let { interfaceId ->
                pinRepository.setPinExpiry(interfaceId, true)
            }
        }
    }

    fun selectExternalInterface(externalInterfaceId: String) {
        viewModelScope.launch {
            uiState.emit(UiState(dismissed = true))
            pinRepository.setPinTimeout(externalInterfaceId, false)
            pinRepository.setPinExpiry(externalInterfaceId, false)
        }
    }

    fun clearInterface() {
        viewModelScope.launch {
            // Both flags are updated before the empty state is emitted.
            currentInterfaceId?.let {
                pinRepository.setPinExpiry(it, true)
                pinRepository.setPinTimeout(it, false)
            }
            uiState.emit(UiState())
        }
    }

    suspend fun syncInterfaceState() {
        currentInterfaceId = uiRepository.getObjectName()
        currentInterfaceId?.let {
            val pinEntity = pinRepository.fetchPinRecord(it)
            // A missing record, or either flag being false, takes the else branch, which fetches
            // the record a second time.
            if (pinEntity?.lockInterface == true && pinEntity.shouldAskForPin) {
                val pinType = pinRepository.getPinType(it)
                val timeOut = pinType?.valueMillis
                // Measured from the time stored by resetSession. For example, a timeout of 30000
                // ms with the last dismissal 45000 ms ago gives 30000 < 45000, so the PIN is asked
                // for.
                val elapsedTime = now() - sharedPrefsRepository.requirePinTimeout
                // Ask for the PIN again only once the configured timeout has passed
                if (timeOut != null && timeOut < elapsedTime) {
                    // Publishes the pair first, then emits the state, then clears the required
                    // flag.
                    interfaceStateRepository.getPinStatus().onNext(it to true)
                    submitPin(it)
                    pinRepository.setPinRequired(it, false)
                }
            } else {
                val dbInterfaceEntity = pinRepository.fetchPinRecord(it)
                if (dbInterfaceEntity?.shouldShowLockedSnackbar == true) {
                    uiState.emit(UiState(loading = true))
                } else {
                    uiState.emit(UiState(dismissed = true))
                }
            }
        }
        // collect suspends the caller for as long as pinFlow keeps emitting.
        pinState.pinFlow.collect(PinCollector())
    }

    fun dismissInterface() {
        viewModelScope.launch {
            uiState.emit(UiState(loading = true))
            currentInterfaceId?.let {
                pinRepository.setPinTimeout(it, true)
            }
            analyticsRepository.logEvent(AnalyticsEvent.PinLockEvent.PinLockVerifyPinEvent.PinLockVerifyPinCancel())
        }
    }

    private inner class PinCollector : FlowCollector<String?> {
        override suspend fun emit(pin: String?) {
            // Skipping null also keeps the reset emitted below from being submitted.
            pin ?: return
            submitPin(pin)
            // Each handled value is followed by a null.
            pinState.pinFlow.emit(null)
        }
    }
}
