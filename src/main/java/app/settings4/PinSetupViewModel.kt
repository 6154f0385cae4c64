/*
 * Drives a PIN entry dialog whose whole UI state is published as a StateFlow of PinDialogState,
 * and each event replaces that state with a fresh instance. A caller first sets the interface id
 * and a dialog type. Submits are then checked by validatePin and routed on the current type: step
 * 1 stores the entry in firstPin and switches to step 2, and step 2 hands the PIN to PinRepository
 * and emits a loading state. The mutable fields pinDialogType and firstPin carry the flow between
 * calls, and the repository and analytics calls run inside viewModelScope coroutines.
 */
package app.settings4

import timber.log.Timber

import activity.PinDialogType
import activity.PinDialogType.SET_PIN_STEP_1
import activity.PinDialogType.SET_PIN_STEP_2
import activity.PinValidationError
import activity.PinValidationError.PINS_DO_NOT_MATCH
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockChangePinEvent.PinLockChangePinCancel
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockEnterPinEvent.PinLockEnterPinNextEvent.PinLockEnterPinNext
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockEnterPinEvent.PinLockEnterPinCancel
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockEnterPinEvent.PinLockEnterPinVerifyEvent.PinLockEnterPinVerifyDone
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockSettingsEvent.PinLockSettingsUsePinEvent.PinLockSettingsUsePinEnabled
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockVerifyPinEvent.PinLockVerifyPinDone
import app.analytics.AnalyticsRepository
import app.dalnora.ConnectionViewModel
import app.dalnora.PinRepository
import com.velretec.mygrenton.R
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class PinSetupViewModel(
    private val pinRepository: PinRepository,
    private val interfaceStateRepository: ConnectionViewModel,
    private val analyticsRepository: AnalyticsRepository
) : ViewModel() {

    /**
     * Immutable snapshot of the dialog. Each emission builds a new one, so any field not passed
     * falls back to null or false; typing a character, for example, leaves title, hint and the
     * action names null.
     */
    class PinDialogState(
        @StringRes val title: Int? = null,
        @StringRes val hint: Int? = null,
        @StringRes val negativeActionName: Int? = null,
        @StringRes val positiveActionName: Int? = null,
        @StringRes val messageResId: Int? = null,
        @ColorRes val messageColorResId: Int? = null,
        val loading: Boolean = false,
        val progressVisible: Boolean? = null,
        val enteredPin: String? = null,
    )

    private val mutableState: MutableStateFlow<PinDialogState> =
        MutableStateFlow(PinDialogState())
    val state: StateFlow<PinDialogState> = mutableState

    /**
     * Must be set through setExternalInterfaceId before dismiss, either submit path or
     * onForgotPinClicked runs. Reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var externalInterfaceId: String

    /**
     * Chooses which branch a submit takes. Any value other than the two SET_PIN steps, including
     * null, only logs.
     */
    private var pinDialogType: PinDialogType? = null
    /**
     * Holds the step-1 entry that step 2 must equal. While it is null or empty, validatePin checks
     * only the length.
     */
    private var firstPin: String? = null

    fun setExternalInterfaceId(externalInterfaceId: String) {
        this.externalInterfaceId = externalInterfaceId
    }

    fun setPinDialogType(pinDialogType: PinDialogType) {
        this.pinDialogType = pinDialogType
        // Emits asynchronously. Setting enteredPin to "" starts the new step with an empty field
        // for the comparison in onPinTextChanged.
        viewModelScope.launch {
            mutableState.emit(
                PinDialogState(
                    title = pinDialogType.stringResTitle,
                    hint = pinDialogType.stringResHint,
                    negativeActionName = pinDialogType.stringResNegativeActionName,
                    positiveActionName = pinDialogType.stringResPositiveActionName,
                    enteredPin = ""
                )
            )
        }
    }

    fun onPinTextChanged(text: CharSequence) {
        viewModelScope.launch {
            // Skips the emission when the text is unchanged. Because every emission is a full
            // replacement, this keeps a shown error message when the same text is reported again.
            if (text.toString() == state.value.enteredPin) {
                return@launch
            }

            mutableState.emit(
                PinDialogState(
                    enteredPin = text.toString()
                )
            )
        }
    }

    fun onPinDialogDismissed() {
        viewModelScope.launch {
            // Pushes the pair of this interface id and false into the pin status stream before the
            // dialog shows its loading state.
            interfaceStateRepository.getPinStatus().onNext(externalInterfaceId to false)
            mutableState.emit(PinDialogState(loading = true, progressVisible = false))

            analyticsRepository.track(PinLockEnterPinCancel())
        }
    }

    fun onPinEntrySubmitted() {
        viewModelScope.launch {
            val pin = mutableState.value.enteredPin
            // A null entry becomes "" and is rejected as TOO_SHORT, so the step branches only see
            // a PIN of 4 to 8 characters.
            val validationError = validatePin(pin.orEmpty(), firstPin)

            if (validationError == null) {
                when (pinDialogType) {
                    SET_PIN_STEP_1 -> {
                        onFirstPinEntered()
                    }
                    SET_PIN_STEP_2 -> {
                        submitPinToServer()
                    }
                    else -> {
                        Timber.d("Wrong dialog type")
                    }
                }
            } else {
                // Both branches emit the same state: the error's message and colour, with the
                // entered text kept.
                when (validationError) {
                    PINS_DO_NOT_MATCH -> {
                        mutableState.emit(
                            PinDialogState(
                                messageResId = validationError.message,
                                messageColorResId = validationError.messageColor,
                                enteredPin = state.value.enteredPin
                            )
                        )
                    }
                    else -> {
                        mutableState.emit(
                            PinDialogState(
                                messageResId = validationError.message,
                                messageColorResId = validationError.messageColor,
                                enteredPin = state.value.enteredPin
                            )
                        )
                    }
                }
            }
        }
    }

    private fun onFirstPinEntered() {
        // Moves the dialog to step 2 and copies the accepted entry into firstPin, which the next
        // submit is compared against.
        setPinDialogType(SET_PIN_STEP_2)
        firstPin = state.value.enteredPin
        analyticsRepository.track(PinLockEnterPinNext())
    }

    /**
     * The callback runs only when the repository confirms that the entered PIN matches the stored
     * one. It then clears the pin status for this interface and turns its timeout off.
     */
    fun onForgotPinClicked() {
        checkPinThen {
            interfaceStateRepository.getPinStatus().onNext(externalInterfaceId to false)
            pinRepository.setPinTimeout(externalInterfaceId, false)
            mutableState.emit(PinDialogState(loading = true, progressVisible = true))

            analyticsRepository.track(PinLockVerifyPinDone())
        }
    }

    private fun onPinSetupStarted() {
        setPinDialogType(SET_PIN_STEP_2)
        firstPin = mutableState.value.enteredPin

        analyticsRepository.track(PinLockEnterPinNext())
    }

    fun onPinSubmitted() {
        viewModelScope.launch {
            val pin = mutableState.value.enteredPin
            val validationError = validatePin(pin.orEmpty(), firstPin)
            if (validationError == null) {
                when (pinDialogType) {
                    SET_PIN_STEP_1 -> {
                        onPinSetupStarted()
                    }
                    SET_PIN_STEP_2 -> {
                        registerPin()
                    }
                    else -> {
                        Timber.d("Wrong dialog type")
                    }
                }
            } else {
                mutableState.emit(
                    PinDialogState(
                        messageResId = validationError.message,
                        messageColorResId = validationError.messageColor,
                        enteredPin = state.value.enteredPin
                    )
                )
            }
        }
    }

    /**
     * The `!!` relies on validation having just passed, which can only happen with a non-null
     * entry. This path saves the PIN, clears the pin status and tracks two analytics events.
     */
    private suspend fun submitPinToServer() {
        pinRepository.savePin(externalInterfaceId, mutableState.value.enteredPin!!)
        interfaceStateRepository.getPinStatus().onNext(externalInterfaceId to false)

        mutableState.emit(PinDialogState(loading = true, progressVisible = true))

        analyticsRepository.track(PinLockSettingsUsePinEnabled())
        analyticsRepository.track(PinLockEnterPinVerifyDone())
    }

    /**
     * Length is checked before equality, so a short entry that also differs reports TOO_SHORT. For
     * example, "123" gives TOO_SHORT and "123456789" gives TOO_LONG. With firstPin "1234", the
     * entry "1235" gives PINS_DO_NOT_MATCH and "1234" gives null.
     */
    private fun validatePin(pin: String, firstPin: String?): PinValidationError? {
        when {
            pin.length < 4 -> return PinValidationError.TOO_SHORT
            pin.length > 8 -> return PinValidationError.TOO_LONG
            firstPin != null && firstPin.isNotEmpty() && pin != firstPin -> return PinValidationError.PINS_DO_NOT_MATCH
        }
        return null
    }

    /**
     * Unlike submitPinToServer, this path calls updatePin and does not touch the pin status
     * stream. It is reached only through onPinSubmitted.
     */
    private suspend fun registerPin() {
        pinRepository.updatePin(externalInterfaceId, mutableState.value.enteredPin!!)

        mutableState.emit(PinDialogState(loading = true, progressVisible = true))

        analyticsRepository.track(PinLockEnterPinVerifyDone())
    }

    /**
     * Shows the loading state with the progress indicator hidden and records a change-PIN cancel.
     */
    fun onPinLocked() {
        viewModelScope.launch {
            mutableState.emit(PinDialogState(loading = true, progressVisible = false))

            analyticsRepository.track(PinLockChangePinCancel())
        }
    }

    /**
     * Does nothing when no PIN has been entered. On a mismatch it shows the incorrect-PIN message
     * in the error colour and clears the field to "", and the callback is not run.
     */
    private fun checkPinThen(callback: suspend () -> Unit) {
        viewModelScope.launch {
            val pin = mutableState.value.enteredPin
            if (pin != null) {
                if (mutableState.value.enteredPin == null) {
                    return@launch
                }
                if (pinRepository.matchesPin(externalInterfaceId, pin)) {
                    callback()
                } else {
                    mutableState.emit(
                        PinDialogState(
                            messageResId = R.string.pin_is_incorrect,
                            messageColorResId = R.color.colorError,
                            enteredPin = ""
                        )
                    )
                }
            }
        }
    }
}
