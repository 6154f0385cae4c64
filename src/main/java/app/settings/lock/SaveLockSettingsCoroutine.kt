package app.settings.lock

import app.analytics.AnalyticsEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Turns the PIN lock off, resets the screen state and syncs object statuses in the background.
suspend fun LockSettingsViewModel.runWith(scope: CoroutineScope) {
    pinRepository.deletePin(externalInterfaceId)
    uiState.emit(LockSettingsViewModel.UiState(isSaving = true))
    settingsPrefs.edit().putBoolean(externalInterfaceId, false).apply()
    // Not awaited: saved is set while the status sync and analytics event may still be running in
    // scope.
    scope.launch {
        objectRepository.syncAllObjectStatuses(cluId)
        analytics.track(AnalyticsEvent.PinLockEvent.PinLockSettingsEvent.PinLockSettingsUsePinEvent.PinLockSettingsUsePinDisabled())
    }
    saved.set(true)
}
