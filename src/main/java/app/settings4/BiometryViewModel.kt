/*
 * Drives a biometric unlock screen: callbacks from the prompt replace the whole BiometryState held
 * in a MutableStateFlow, which the screen reads through stateFlow. startBiometry must run first,
 * since it stores the interface id that onBiometrySuccess later uses to clear the pin lock through
 * the pin repository and the pin status stream. Failures and successes are also sent to analytics.
 */
package app.settings4

import timber.log.Timber

import androidx.biometric.BiometricPrompt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.dalnora.BiometricAuthenticator
import app.dalnora.ConnectionViewModel
import app.dalnora.PinRepository
import com.velretec.mygrenton.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class BiometryViewModel(
    private val pinRepository: PinRepository,
    private val biometryRepository: BiometricAuthenticator,
    private val interfaceStateRepository: ConnectionViewModel,
    private val analyticsRepository: AnalyticsRepository
) : ViewModel() {
    /**
     * Set only by startBiometry; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var externalInterfaceId: String

    private val state = MutableStateFlow(
        BiometryState(biometryType = biometryRepository.createPromptInfo())
    )

    /**
     * Errors are only logged; the state is left unchanged.
     */
    fun onBiometryAuthenticationError(errorCode: Int, errorString: CharSequence) {
        Timber.d("Biometry onAuthenticationError: errorCode: $errorCode, errorString: $errorString")
    }

    fun onBiometryAuthenticationFailed() {
        Timber.d("Biometry onAuthenticationFailed")

        viewModelScope.launch {
            // Each emit builds a new BiometryState, so any field not passed falls back to its
            // default; here biometryType becomes null and locked becomes false.
            val biometryState = BiometryState(
                messageRes = R.string.fingerprint_not_recognized,
                iconRes = R.drawable.ic_fingerprint_error,
                colorRes = R.color.fingerprint_error
            )
            state.emit(biometryState)
            analyticsRepository.track(AnalyticsEvent.PinLockEvent.PinLockBiometryEvent.PinLockBiometryFailure())
        }
    }

    fun onBiometrySuccess() {
        viewModelScope.launch {

            val biometryState = BiometryState(
                messageRes = R.string.fingerprint_success,
                iconRes = R.drawable.ic_fingerprint_success,
                colorRes = R.color.fingerprint_success,
                completed = true
            )
            state.emit(biometryState)

            // Pushes the pair (id, false) to the pin status stream, then marks the pin flag set
            // and clears the timeout for the same id.
            interfaceStateRepository.getPinStatus().onNext(externalInterfaceId to false)
            pinRepository.setPinFlag(externalInterfaceId, true)
            pinRepository.setPinTimeout(externalInterfaceId, false)
            // Second emit after the completed state; collectors see locked set with every other
            // field at its default.
            state.emit(BiometryState(locked = true))
            analyticsRepository.track(AnalyticsEvent.PinLockEvent.PinLockBiometryEvent.PinLockBiometrySuccess())
        }
    }

    fun showTouchSensorPrompt() {
        viewModelScope.launch {
            state.emit(
                BiometryState(
                    messageRes = R.string.touch_sensor,
                    iconRes = R.drawable.ic_fingerprint,
                    colorRes = R.color.default_text_color
                )
            )
        }
    }

    fun showBiometryBlocked() {
        viewModelScope.launch {
            // This is the only place that sets enabled to true.
            state.emit(BiometryState(locked = true, enabled = true))
        }
    }

    fun startBiometry(externalInterfaceId: String) {
        this.externalInterfaceId = externalInterfaceId
        viewModelScope.launch {
            state.emit(BiometryState(biometryType = biometryRepository.createPromptInfo()))
        }
    }

    val stateFlow: StateFlow<BiometryState> = state

    /**
     * Plain class, not a data class, so equality is by identity and every new instance counts as a
     * change to the StateFlow.
     */
    class BiometryState(
        val locked: Boolean = false,
        val enabled: Boolean = false,
        val biometryType: BiometricPrompt.PromptInfo? = null,
        val messageRes: Int? = null,
        val iconRes: Int? = null,
        val colorRes: Int? = null,
        val completed: Boolean = false,
    )
}
