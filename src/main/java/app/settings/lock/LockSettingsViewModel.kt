/*
 * Shows and changes the lock settings stored in one interface's PIN record. onStart runs refresh,
 * which reads the record into viewState. Each action then takes one of two paths. It can replace
 * dialogState with a new LockSettingsState that names one request for the screen, or it can write
 * one flag through pinRepository inside launchAndRefresh, which re-reads the record so that the
 * switches show what was stored rather than what was tapped. Changing the PIN also depends on the
 * pin status subscription: changePin sets awaitingChangeVerification, and the subscription turns a
 * reported success into the next dialog request.
 */
package app.settings.lock

import android.content.SharedPreferences
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent.PinLockEvent.PinLockSettingsEvent
import app.analytics.AnalyticsRepository
import app.dalnora.BiometricAuthenticator
import app.dalnora.ConnectionViewModel
import app.dalnora.PinRepository
import app.resources.ResourcesRepository
import app.settings.PinTimeout
import app.ui2.BaseViewModel
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.navigation.NavigationDestination
import app.navigation.Navigator
import ui2.ObjectRepository

/**
 * The lock settings of one interface (cluId): its PIN, biometry, interface lock, require-PIN
 * timeout and widget lock, all kept in its PIN record. dialogState asks the screen for one dialog
 * or activity at a time; viewState is what the switches show.
 */
class LockSettingsViewModel @AssistedInject constructor(
    internal val pinRepository: PinRepository,
    internal val objectRepository: ObjectRepository,
    internal val analytics: AnalyticsRepository,
    internal val settingsPrefs: SharedPreferences,
    private val biometryRepository: BiometricAuthenticator,
    private val interfaceStateRepository: ConnectionViewModel,
    private val resourcesRepository: ResourcesRepository,
    private val navigator: Navigator,
    @Assisted internal val cluId: Long,
) : BaseViewModel() {

    /**
     * Each action builds a fresh instance that sets only one field, so the fields it does not set
     * are cleared and the screen never sees two requests at once.
     */
    data class LockSettingsState(
        val verifyPinForChange: String? = null,
        val changePinInterfaceId: String? = null,
        val pinSetupInterfaceId: String? = null,
        val removePinRequested: Boolean? = null,
        val enterPinInterfaceId: String? = null,
        val interfaceDialogId: String? = null,
        val requirePinInterfaceId: Long? = null,
        val dismissRemovePinDialog: Boolean = false,
        val snackbarText: String? = null,
    )

    /**
     * The enabled flags are derived in refresh from whether a PIN exists and from the stored
     * flags; they are not set directly by the actions.
     */
    data class ViewState(
        val usePin: Boolean = false,
        val pinSet: Boolean = false,
        val biometryAvailable: Boolean = false,
        val biometryChecked: Boolean = false,
        val biometryEnabled: Boolean = false,
        val lockInterfaceChecked: Boolean = false,
        val lockInterfaceEnabled: Boolean = false,
        val requirePinSummary: String? = null,
        val requirePinEnabled: Boolean = false,
        val tortaVanChecked: Boolean = false,
        val tortaVanEnabled: Boolean = false,
        val selectWidgetsEnabled: Boolean = false,
    )

    data class UiState(val isSaving: Boolean = false)

    /**
     * Dagger assisted injection supplies every dependency except cluId, which the caller passes to
     * create; provideFactory wraps the factory for ViewModelProvider.
     */
    @AssistedFactory
    fun interface LockSettingsFactory {
        fun create(cluId: Long): LockSettingsViewModel
    }

    val dialogState = MutableStateFlow(LockSettingsState())
    val viewState = MutableStateFlow(ViewState())
    internal val uiState = MutableStateFlow(UiState())
    internal val saved = AtomicBoolean(false)

    /** Set on the first start, from the interface's record. */
    internal lateinit var externalInterfaceId: String

    /** True between changePin and the end of its PIN or fingerprint check. */
    private var awaitingChangeVerification = false

    /**
     * The PIN and fingerprint checks report success as (interface id, false) on the pin status;
     * the value held when subscribing is ignored, as no check is awaited yet.
     */
    private val pinStatusSubscription: Disposable =
        interfaceStateRepository.getPinStatus().subscribe { (interfaceId, pinRequired) ->
            if (awaitingChangeVerification && !pinRequired && interfaceId == externalInterfaceId) {
                // The flag is cleared before the request is posted, so a later success on the same
                // status stream does not post it a second time.
                awaitingChangeVerification = false
                // This replaces the verification request with the request that asks for the new
                // PIN.
                dialogState.value = LockSettingsState(interfaceDialogId = interfaceId)
            }
        }

    override fun onStart(owner: LifecycleOwner) {
        // The record is read again on every start, so changes stored while the screen was away
        // appear when it returns.
        viewModelScope.launch { refresh() }
    }

    private suspend fun refresh() {
        // When the object has no name, an id set by an earlier refresh stays in use.
        objectRepository.getObjectName(cluId)?.let { externalInterfaceId = it }
        // With no name and no id set earlier, the switches keep their defaults.
        if (!::externalInterfaceId.isInitialized) return
        val pin = pinRepository.fetchPinRecord(externalInterfaceId)
        val pinSet = pin != null
        // If no timeout type is stored, the summary shows the title of PinTimeout.DEFAULT.
        val timeout = pinRepository.getPinType(externalInterfaceId) ?: PinTimeout.DEFAULT
        // The switches depend on each other. Biometry, interface lock and widget lock are enabled
        // only while a PIN exists. Require-PIN follows the interface lock, and widget selection
        // follows the widget lock. For example, with a PIN set and lockInterface false, the
        // require-PIN row is disabled.
        viewState.value = ViewState(
            usePin = pinSet,
            pinSet = pinSet,
            biometryAvailable = biometryRepository.isBiometricAvailable(),
            biometryChecked = pin?.useFingerprint == true,
            biometryEnabled = pinSet,
            lockInterfaceChecked = pin?.lockInterface == true,
            lockInterfaceEnabled = pinSet,
            requirePinSummary = resourcesRepository.getString(timeout.title),
            requirePinEnabled = pin?.lockInterface == true,
            tortaVanChecked = pin?.tortaVan == true,
            tortaVanEnabled = pinSet,
            selectWidgetsEnabled = pin?.tortaVan == true,
        )
    }

    /**
     * block and refresh run one after the other in the same coroutine, so refresh reads the record
     * after the write has finished; if block throws, refresh does not run.
     */
    private fun launchAndRefresh(block: suspend () -> Unit) {
        viewModelScope.launch {
            block()
            refresh()
        }
    }

    /** Without a PIN, asks for a new one; with one, asks whether to remove it. */
    fun togglePin() {
        // The choice rests on pinSet from the last refresh, not on a new read of the record.
        dialogState.value = if (viewState.value.pinSet) {
            LockSettingsState(removePinRequested = true)
        } else {
            LockSettingsState(enterPinInterfaceId = externalInterfaceId)
        }
    }

    /**
     * Success and cancellation both just re-read the record, so the switches follow whatever is
     * stored in either case.
     */
    fun enterPinSucceeded() = launchAndRefresh {}

    fun enterPinCancelled() = launchAndRefresh {}

    /** Turns the PIN lock off (runWith) and closes the confirmation. */
    fun removePin() = launchAndRefresh {
        runWith(viewModelScope)
        // The confirmation is dismissed only after runWith has returned.
        dialogState.value = LockSettingsState(dismissRemovePinDialog = true)
    }

    fun removePinCancelled() = launchAndRefresh {}

    /**
     * The current PIN is checked first, by fingerprint where it is in use, and the new PIN is
     * asked for once the check succeeds.
     */
    fun changePin() {
        // The flag is set before the check is requested, so a success reported during the check is
        // recognised by the subscription.
        awaitingChangeVerification = true
        // The fingerprint check is used only when biometry is switched on and the device reports
        // it as available; in any other case the PIN is entered.
        dialogState.value = if (viewState.value.biometryChecked && viewState.value.biometryAvailable) {
            LockSettingsState(changePinInterfaceId = externalInterfaceId)
        } else {
            LockSettingsState(verifyPinForChange = externalInterfaceId)
        }
    }

    fun dismissChangePinVerify() {
        // Without this reset, a later successful unlock on the status stream would open the
        // new-PIN dialog after the user has cancelled.
        awaitingChangeVerification = false
    }

    /** Turning biometry on needs a recognized fingerprint first (pinSetupSucceeded). */
    fun toggleBiometry() {
        // Switching biometry off is written straight away; switching it on first goes through the
        // setup dialog.
        if (viewState.value.biometryChecked) {
            launchAndRefresh {
                pinRepository.setPinFlag(externalInterfaceId, false)
                analytics.track(PinLockSettingsEvent.PinLockSettingsBiometricsEvent.PinLockSettingsBiometricsDisabled())
            }
        } else {
            dialogState.value = LockSettingsState(pinSetupInterfaceId = externalInterfaceId)
        }
    }

    fun pinSetupSucceeded() = launchAndRefresh {
        pinRepository.setPinFlag(externalInterfaceId, true)
        analytics.track(PinLockSettingsEvent.PinLockSettingsBiometricsEvent.PinLockSettingsBiometricsEnabled())
    }

    fun pinSetupCancelled() = launchAndRefresh {}

    fun toggleLockInterface() {
        // The new value is taken from viewState at tap time: it is the opposite of what the switch
        // showed when tapped.
        val lockInterface = !viewState.value.lockInterfaceChecked
        launchAndRefresh {
            pinRepository.setPinValidity(externalInterfaceId, lockInterface)
            analytics.track(
                if (lockInterface) {
                    PinLockSettingsEvent.PinLockSettingsInterfaceEvent.PinLockSettingsInterfaceEnabled()
                } else {
                    PinLockSettingsEvent.PinLockSettingsInterfaceEvent.PinLockSettingsInterfaceDisabled()
                }
            )
        }
    }

    fun requirePinClicked() {
        // This request carries cluId, unlike the other requests, which carry the external
        // interface id.
        dialogState.value = LockSettingsState(requirePinInterfaceId = cluId)
    }

    fun toggleTortaVan() {
        // As with the interface lock, the stored value becomes the opposite of the switch state at
        // tap time.
        val tortaVan = !viewState.value.tortaVanChecked
        launchAndRefresh {
            pinRepository.setPinEnabled(externalInterfaceId, tortaVan)
            analytics.track(
                if (tortaVan) {
                    PinLockSettingsEvent.PinLockSettingsWidgetEvent.PinLockSettingsWidgetEnabled()
                } else {
                    PinLockSettingsEvent.PinLockSettingsWidgetEvent.PinLockSettingsWidgetDisabled()
                }
            )
        }
    }

    fun selectWidgetsClicked() {
        analytics.track(PinLockSettingsEvent.PinLockSettingsSelectWidgets())
        // navigate is a suspending call, so it is launched in the view model's scope.
        viewModelScope.launch { navigator.navigate(NavigationDestination.WidgetsToLock.create(cluId)) }
    }

    override fun onCleared() {
        // Disposing the subscription stops its callbacks from reaching this view model after it is
        // cleared.
        pinStatusSubscription.dispose()
        super.onCleared()
    }

    companion object {
        /** Set when the app comes to the foreground (CluConnectionObserver). */
        @Volatile
        private var locked = false

        fun setLocked(locked: Boolean) {
            this.locked = locked
        }

        fun provideFactory(lockSettingsFactory: LockSettingsFactory, cluId: Long): ViewModelProvider.Factory =
            LockSettingsProviderFactory(lockSettingsFactory, cluId)
    }
}
