/*
 * Drives a screen for entering a numeric SIP login and a password, saving them, registering with
 * the intercom service, and removing a saved configuration. Two state flows feed the UI: one holds
 * the list of setting rows, the other a UiState with loading, message and save flags.
 * refreshSettings has to run first: it builds the rows from stored credentials, fills the inputs,
 * and starts watching both inputs to toggle the save button. Saving first drops any earlier
 * registration, then stores the credentials, logs in, waits for a final auth state and sends the
 * push registration.
 */
package intercom.settings

import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomSipPasswordEvent.IntercomSipPasswordModeEvent.IntercomSipSettingsEnterPassword
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomSipPasswordEvent.IntercomSipPasswordModeEvent.IntercomSipSettingsMaskPassword
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomSipPasswordEvent.IntercomSipPasswordModeEvent.IntercomSipSettingsUnmaskPassword
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomSipPasswordEvent.IntercomSipSettingsEnterNumber
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomRemoveSipConfigEvent.IntercomSipSettingsRemoveConfig
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomRemoveSipConfigEvent.IntercomRemoveSipConfig
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomRemoveSipConfigEvent.IntercomRemoveSipConfigCancel
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomRemoveSipConfigEvent.IntercomRemoveSipConfigConfirm
import app.analytics.AnalyticsEvent.IntercomEvent.IntercomSipSettingsEvent.IntercomSipSettingsSave
import app.analytics.AnalyticsRepository
import app.credentials.AuthState
import app.credentials.CredentialStore
import app.credentials.IntercomAuthRepository
import app.dalnora.NetworkMonitor
import app.settings.ButtonSetting
import app.settings.CategorySetting
import app.settings.EditTextSetting
import app.settings.Setting
import callpush.CallPushService
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import push.SnsPushManager

class IntercomSettingsViewModel(
    private val intercomAuthRepository: IntercomAuthRepository,
    private val sipRepository: CredentialStore,
    private val callPushRepository: CallPushService,
    private val awsPushManager: SnsPushManager,
    private val networkStateRepository: NetworkMonitor,
    private val analyticsRepository: AnalyticsRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(UiState())
    val uiStateFlow: StateFlow<UiState> = _uiState

    private val _state = MutableStateFlow(listOf<Setting>())
    val listStateFlow: StateFlow<List<Setting>> = _state

    /**
     * Lazy, so each row is created once and the same instance is shown in the list, read by
     * saveSettings and watched by the save-button collector.
     */
    private val loginInput: EditTextSetting by lazy { createLoginInput() }
    private val passwordInput: EditTextSetting by lazy { createPasswordInput() }
    private val saveButton: ButtonSetting by lazy { createSaveButton() }
    private val removeAccountButton: ButtonSetting by lazy { createRemoveAccountSection() }

    /**
     * A getter, so each access builds a new combined flow. It emits [login, password] as soon as
     * it is collected and again whenever either input changes.
     */
    private val loginInputFlow
        get() = combine(loginInput.state, passwordInput.state) { login, password ->
            listOf(login.text, password.text)
        }

    /**
     * Login is numeric and capped at 10 characters. submitSettings relies on this when it parses
     * the login with toLongOrNull.
     */
    private fun createLoginInput() = EditTextSetting(
        hintResId = R.string.intercom_settings_sip_hint_login,
        isNumber = true,
        maxChars = 10,
        onClick = {
            analyticsRepository.track(IntercomSipSettingsEnterNumber())
        }
    )

    private fun createPasswordInput() = EditTextSetting(
        hintResId = R.string.intercom_settings_sip_hint_password,
        password = true,
        maxChars = 64,
        onClick = {
            analyticsRepository.track(IntercomSipSettingsEnterPassword())
        },
        onPasswordMaskToggleClick = { visible ->
            val event = if (visible) IntercomSipSettingsUnmaskPassword() else IntercomSipSettingsMaskPassword()
            analyticsRepository.track(event)
        }
    )

    private fun createSaveButton() = ButtonSetting(
        labelResId = R.string.intercom_settings_sip_btn_save,
        onClickListener = { submitSettings() }
    )

    private fun createRemoveAccountSection() = ButtonSetting(
        labelResId = R.string.intercom_settings_sip_btn_remove_configuration,
        onClickListener = { sync() }
    )

    /**
     * Rows are in a fixed order: header, login, password, save. The remove button is appended only
     * when credentials are already stored.
     */
    private suspend fun getSections(showRemoveAccountButton: Boolean) = withContext(Dispatchers.IO) {
        buildList<Setting> {
            add(CategorySetting(titleResId = R.string.intercom_settings_header))
            add(loginInput)
            add(passwordInput)
            add(saveButton)
            if (showRemoveAccountButton) add(removeAccountButton)
        }
    }

    /**
     * Replaces the whole UiState, so saveEnabled drops back to false while loading is set and the
     * failure message is shown.
     */
    private suspend fun showRegistrationFailed() = _uiState.emit(
        UiState(loading = true, messageRes = R.string.intercom_settings_sip_message_registration_failed)
    )

    /**
     * Returns at once while a login is in progress, so a second tap cannot start a parallel login.
     * The !! reads rely on submitSettings having checked both texts.
     */
    private suspend fun saveSettings() {
        if (intercomAuthRepository.authState().value == AuthState.Progress) return

        val sipNumber = loginInput.state.value.text!!
        val password = passwordInput.state.value.text!!
        val domain = "sip.intercom.example"
        // Credentials are stored before the network check, so they are kept even when registration
        // fails because the device is offline.
        sipRepository.saveCredentials(sipNumber, password)

        if (!networkStateRepository.isInternetAvailable()) {
            showRegistrationFailed()
            return
        }

        intercomAuthRepository.login(sipNumber, password, domain)
        // Wait until the registration ends with either result
        when (intercomAuthRepository.authState().filter { it == AuthState.Failed || it == AuthState.Ok }.first()) {
            // Because of the filter, only Failed or Ok can arrive here. The else branch exists
            // only to make the when exhaustive.
            AuthState.Failed -> showRegistrationFailed()
            AuthState.Ok -> {
                // The push registration is sent before the loading state is emitted. If it returns
                // early, the UI still receives loading = true.
                registerWithSipServer(sipNumber, domain)
                _uiState.emit(UiState(loading = true))
            }
            else -> {}
        }
    }

    private fun submitSettings() {
        viewModelScope.launch {
            val sipNumber = loginInput.state.value.text
            val password = passwordInput.state.value.text
            // toLongOrNull rejects anything that is not a whole number fitting in Long; every
            // 10-digit login fits, so only a non-numeric login is treated as invalid, the same
            // as a missing password.
            if (sipNumber?.toLongOrNull() == null || password == null || password.isEmpty()) {
                showRegistrationFailed()
            } else {
                // syncPushToken runs before saveSettings so the old server registration and stored
                // credentials are removed before the new ones are written. The save event is
                // tracked on both branches.
                syncPushToken()
                saveSettings()
            }
            analyticsRepository.track(IntercomSipSettingsSave())
        }
    }

    /**
     * Returns silently when there is no network or the token fetch throws. A thrown exception is
     * only logged, and the UI state is left unchanged.
     */
    private suspend fun registerWithSipServer(sipNumber: String, domain: String) {
        if (!networkStateRepository.isInternetAvailable()) return

        val pushToken = try { awsPushManager.fetchFcmToken() } catch (e: Exception) { Logger.w(e); return }
        Logger.log("setupIntercom register(sipNumber: $sipNumber, domain $domain, pushToken: $pushToken)")
        callPushRepository.sendCallPush(sipNumber, domain, pushToken)
    }

    /**
     * Does nothing when no credentials are stored. Otherwise it logs out, deletes the server
     * registration only when online, and clears the stored credentials in every case. The second
     * load and its !! assume nothing cleared the store in between.
     */
    private suspend fun syncPushToken() {
        if (sipRepository.loadCredentials() == null) return
        intercomAuthRepository.logout()

        if (networkStateRepository.isInternetAvailable()) {
            with(sipRepository.loadCredentials()!!) {
                callPushRepository.deleteRegistration(sipNumber.toString(), "sip.intercom.example")
            }
        }
        sipRepository.clearCredentials()
    }

    /**
     * Removes nothing itself. It emits a state with saveEnabled set and logs the removal event.
     * Actual removal happens in clearFields, and resetUiState tracks the cancel event.
     */
    private fun sync() {
        viewModelScope.launch {
            analyticsRepository.track(IntercomSipSettingsRemoveConfig())
            _uiState.emit(UiState(saveEnabled = true))
            analyticsRepository.logEvent(IntercomRemoveSipConfig())
        }
    }

    fun resetUiState() {
        viewModelScope.launch {
            _uiState.emit(UiState())
            analyticsRepository.track(IntercomRemoveSipConfigCancel())
        }
    }

    /**
     * Emptying both inputs makes the save-button collector see blank values, which disables the
     * button.
     */
    fun clearFields() {
        viewModelScope.launch {
            syncPushToken()
            loginInput.state.emit(EditTextSetting.State())
            passwordInput.state.emit(EditTextSetting.State())
            _uiState.emit(UiState(loading = true))
            analyticsRepository.track(IntercomRemoveSipConfigConfirm())
        }
    }

    /**
     * The first coroutine never finishes: collect suspends for the life of viewModelScope. Each
     * call to this method therefore adds another collector.
     */
    fun refreshSettings() {
        viewModelScope.launch {
            val sipSettings = sipRepository.loadCredentials()
            _state.emit(getSections(sipSettings != null))
            if (sipSettings != null) {
                // textEditedByUser = false marks these texts as loaded from storage rather than
                // typed by the user.
                loginInput.state.emit(loginInput.state.value.copy(text = sipSettings.sipNumber.toString(), textEditedByUser = false))
                passwordInput.state.emit(passwordInput.state.value.copy(text = sipSettings.password, textEditedByUser = false))
            }

            loginInputFlow.collect(SaveEnabledCollector())
        }

        viewModelScope.launch {
            val credentials = sipRepository.loadCredentials() != null
            // Sets the button from whether credentials are stored. The collector started above
            // overwrites it on each input emission, so whichever write runs last wins.
            saveButton.state.value = saveButton.state.value.copy(isEnabled = credentials)
        }
    }

    fun unlockUi() {
        viewModelScope.launch { _uiState.emit(UiState()) }
    }

    /**
     * The all-default instance (not loading, no message, save disabled) is what unlockUi and
     * resetUiState emit.
     */
    data class UiState(val loading: Boolean = false, @StringRes val messageRes: Int? = null, val saveEnabled: Boolean = false)

    private inner class SaveEnabledCollector : FlowCollector<List<String?>> {
        override suspend fun emit(value: List<String?>) = updateSaveEnabled(value)

        private fun updateSaveEnabled(value: List<String?>) {
            // For example, ["1234", " "] gives false because the password is blank, and ["1234",
            // "pw"] gives true. A null text counts as empty.
            val enable = value.all { !it.isNullOrBlank() }
            saveButton.state.value = saveButton.state.value.copy(isEnabled = enable)
        }
    }
}
