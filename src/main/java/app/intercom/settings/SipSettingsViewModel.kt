/*
 * Backs an intercom SIP settings screen with a single observable State that holds the SIP number,
 * the registration status text and one pair of flags for each of four runtime permissions. onStart
 * syncs intercom auth, loads the stored credentials once and then keeps rewriting the two
 * description strings on every auth-state emission. Resume and pause re-read the current grants.
 * Each refresh method records the permission being asked for in permissionsRequest and tracks an
 * analytics event, and onPermissionResult applies the outcome and resets permissionsRequest to
 * null.
 */
package app.intercom.settings

import android.Manifest.permission.POST_NOTIFICATIONS
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import call.push.IntercomPushSync
import app.credentials.AuthState
import app.credentials.CredentialStore
import app.credentials.IntercomAuthRepository
import logging.Logger
import app.permission.PermissionChecker
import app.resources.ResourcesRepository
import app.ui2.BaseViewModel
import com.velretec.mygrenton.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SipSettingsViewModel(
    private val intercomAuthRepository: IntercomAuthRepository,
    private val sipRepository: CredentialStore,
    private val analyticsRepository: AnalyticsRepository,
    private val permissionRepository: PermissionChecker,
    private val intercomRepository: IntercomPushSync,
    private val resourcesRepository: ResourcesRepository,
) : BaseViewModel() {

    /**
     * Every change goes through update with copy, so each write replaces only the named fields and
     * keeps the rest of the current snapshot.
     */
    val state = MutableStateFlow(State())

    /**
     * Holds the auth-state collector so a repeated onStart can cancel the earlier one instead of
     * running two collectors that both write the descriptions.
     */
    private var authStateJob: Job? = null

    /**
     * For each permission, Checked mirrors whether it is granted and Enabled says whether its
     * toggle can still be acted on. The defaults are unchecked and enabled, with both descriptions
     * null until onStart fills them.
     */
    data class State(
        val permissionsRequest: String? = null,
        val permissionsDeniedRequest: String? = null,

        val sipConfigDescription: String? = null,
        val registrationStatusDescription: String? = null,
        val isRegistrationStatusSettingEnabled: Boolean = true,

        val isMicrophonePermissionChecked: Boolean = false,
        val isMicrophonePermissionEnabled: Boolean = true,

        val isNotificationsPermissionChecked: Boolean = false,
        val isNotificationsPermissionEnabled: Boolean = true,

        val isWriteExternalStoragePermissionChecked: Boolean = false,
        val isWriteExternalStoragePermissionEnabled: Boolean = true,

        val isCallStatusPermissionChecked: Boolean = false,
        val isCallStatusPermissionEnabled: Boolean = true
    )

    override fun onStart(owner: LifecycleOwner) {
        /**
         * Cancelling first means at most one collector launched here is ever active.
         */
        authStateJob?.cancel()
        authStateJob = viewModelScope.launch {
            // The sync runs inside the same coroutine before loadCredentials, so the credentials
            // are read only after it returns.
            intercomRepository.syncIntercomAuth()

            // Credentials are read once per start, so a change to them shows up only after the
            // next onStart.
            val sipAccount = sipRepository.loadCredentials()
            // collect suspends for as long as the flow emits, and each emission rewrites both
            // description fields.
            intercomAuthRepository.authState().collect {
                // Only AuthState.Ok maps to the registered text; any other state yields the
                // not-registered text.
                val registrationStatus = if (it == AuthState.Ok) {
                    R.string.intercom_settings_sip_config_status_registered
                } else {
                    R.string.intercom_settings_sip_config_status_registered_not
                }
                // With an account, the SIP number is shown. Without one, a placeholder string from
                // resources is shown and the status line is still updated.
                if (sipAccount != null) {
                    state.update {
                        it.copy(
                            sipConfigDescription = sipAccount.sipNumber,
                            registrationStatusDescription = resourcesRepository.getString(
                                registrationStatus
                            )
                        )
                    }
                } else {
                    val sipCredentialEmpty =
                        resourcesRepository.getString(R.string.intercom_settings_sip_config_empty)
                    state.update {
                        it.copy(
                            sipConfigDescription = sipCredentialEmpty,
                            registrationStatusDescription = resourcesRepository.getString(
                                registrationStatus
                            )
                        )
                    }
                }
            }
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        // Logout runs in viewModelScope, not authStateJob, so the auth collector is not cancelled
        // here; it stops only at the next onStart or when the scope ends.
        viewModelScope.launch { intercomAuthRepository.logout() }
    }

    override fun onResume(owner: LifecycleOwner) {
        // Re-reading on resume picks up grants changed while the screen was in the background.
        updatePermissionStates()
    }

    override fun onPause(owner: LifecycleOwner) {
        updatePermissionStates()
    }

    /**
     * Checked always follows the live grant, but Enabled is only ever set to false here. For
     * example, a granted microphone gives Checked true and Enabled false; if it is later revoked,
     * Checked becomes false while Enabled stays false until onPermissionResult sets it again.
     */
    private fun updatePermissionStates() {
        val isMicrophoneGranted = permissionRepository.hasPermission(RECORD_AUDIO)
        state.update { it.copy(isMicrophonePermissionChecked = isMicrophoneGranted) }
        if (isMicrophoneGranted) {
            state.update { it.copy(isMicrophonePermissionEnabled = false) }
        }

        val isPostNotificationsGranted = permissionRepository.hasPermission(
            POST_NOTIFICATIONS
        )
        state.update { it.copy(isNotificationsPermissionChecked = isPostNotificationsGranted) }
        if (isPostNotificationsGranted) {
            state.update { it.copy(isNotificationsPermissionEnabled = false) }
        }

        val isPhoneStateGranted =
            permissionRepository.hasPermission(READ_PHONE_STATE)
        state.update { it.copy(isCallStatusPermissionChecked = isPhoneStateGranted) }
        if (isPhoneStateGranted) {
            state.update { it.copy(isCallStatusPermissionEnabled = false) }
        }

        val isExternalStorageGranted =
            permissionRepository.hasPermission(WRITE_EXTERNAL_STORAGE)
        state.update { it.copy(isWriteExternalStoragePermissionChecked = isExternalStorageGranted) }
        if (isExternalStorageGranted) {
            state.update { it.copy(isWriteExternalStoragePermissionEnabled = false) }
        }
    }

    /**
     * The analytics event is tracked only after permissionsRequest is set.
     */
    fun refreshRecordAudioPermission() {
        viewModelScope.launch {
            state.update { it.copy(permissionsRequest = RECORD_AUDIO) }
            analyticsRepository.track(
                AnalyticsEvent.IntercomEvent.IntercomSettingsEvent.IntercomSettingsPermissionEvent.IntercomSettingsMicrophoneAllow()
            )
        }
    }

    fun refreshPostNotificationsPermission() {
        viewModelScope.launch {
            state.update { it.copy(permissionsRequest = POST_NOTIFICATIONS) }
            analyticsRepository.track(
                AnalyticsEvent.IntercomEvent.IntercomSettingsEvent.IntercomSettingsPermissionEvent.IntercomSettingsNotificationsAllow()
            )
        }
    }

    /**
     * Each known permission gets Checked equal to isGranted and Enabled equal to its negation.
     * Only a denied POST_NOTIFICATIONS also sets permissionsDeniedRequest, and nothing in this
     * class resets that field. An unmatched permission string changes no flags.
     */
    fun onPermissionResult(permission: String, isGranted: Boolean) {
        viewModelScope.launch {
            Logger.log("onPermissionsGranted(permission: $permission; isGranted: $isGranted)")
            when (permission) {
                POST_NOTIFICATIONS -> {
                    state.update {
                        it.copy(
                            isNotificationsPermissionChecked = isGranted,
                            isNotificationsPermissionEnabled = !isGranted
                        )
                    }
                    if (!isGranted) {
                        state.update {
                            it.copy(
                                permissionsDeniedRequest = permission
                            )
                        }
                    }
                }

                READ_PHONE_STATE -> {
                    state.update {
                        it.copy(
                            isCallStatusPermissionChecked = isGranted,
                            isCallStatusPermissionEnabled = !isGranted
                        )
                    }
                }

                WRITE_EXTERNAL_STORAGE -> {
                    state.update {
                        it.copy(
                            isWriteExternalStoragePermissionChecked = isGranted,
                            isWriteExternalStoragePermissionEnabled = !isGranted
                        )
                    }
                }

                RECORD_AUDIO -> {
                    state.update {
                        it.copy(
                            isMicrophonePermissionChecked = isGranted,
                            isMicrophonePermissionEnabled = !isGranted
                        )
                    }
                }
            }
            // Runs after every branch, including no match, so each result clears the pending
            // request.
            state.update { it.copy(permissionsRequest = null) }
        }
    }

    fun refreshPhoneStatePermission() {
        viewModelScope.launch {
            state.update { it.copy(permissionsRequest = READ_PHONE_STATE) }
            analyticsRepository.track(
                AnalyticsEvent.IntercomEvent.IntercomSettingsEvent.IntercomSettingsPermissionEvent.IntercomSettingsReadPhoneStateAllow()
            )
        }
    }

    /**
     * Only tracks an analytics event; it changes no state.
     */
    fun openPermissionSettings() {
        viewModelScope.launch {
            analyticsRepository.track(
                AnalyticsEvent.IntercomEvent.IntercomSettingsEvent.IntercomSettingsSipConfiguration()
            )
        }
    }

    /**
     * Sets WRITE_EXTERNAL_STORAGE as the pending request and reports it under the photos-allow
     * analytics event.
     */
    fun refreshWriteStoragePermission() {
        viewModelScope.launch {
            state.update { it.copy(permissionsRequest = WRITE_EXTERNAL_STORAGE) }
            analyticsRepository.track(
                AnalyticsEvent.IntercomEvent.IntercomSettingsEvent.IntercomSettingsPermissionEvent.IntercomSettingsPhotosAllow()
            )
        }
    }
}
