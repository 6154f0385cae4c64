/*
 * Records each lifecycle callback in a state flow and, on start and stop, runs background work on
 * the IO dispatcher. On start it marks the PIN as required and expired for the current object name
 * and sets the lock settings to locked. For OREGANO interfaces it then begins listening for
 * connection changes. On stop it closes the OREGANO connection. The work is launched in
 * GlobalScope, so it is not cancelled with the owner, and a quick start then stop can run both
 * coroutines at once.
 */
package app.core

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.clu.CluSessionManager
import app.dalnora.PinRepository
import app.login.ui.LoginViewModel
import app.model.ServerType
import app.prefs.PreferenceStore
import app.settings.lock.LockSettingsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.Logger
import ui2.ObjectRepository

class CluConnectionObserver(
    private val pinRepository: PinRepository,
    private val uiRepository: ObjectRepository,
    private val cluLocalRepository: CluSessionManager,
    private val sharedPrefsRepository: PreferenceStore,
) : DefaultLifecycleObserver {

    /**
     * Holds ON_CREATE before any callback fires; as a StateFlow it keeps only the latest event,
     * and setting an equal value again is conflated.
     */
    private val lifecycleEvents = MutableStateFlow(Lifecycle.Event.ON_CREATE)
    private val lastLifecycleEvent: StateFlow<Lifecycle.Event> = lifecycleEvents

    override fun onResume(owner: LifecycleOwner) {
        lifecycleEvents.value = Lifecycle.Event.ON_RESUME
    }

    override fun onPause(owner: LifecycleOwner) {
        lifecycleEvents.value = Lifecycle.Event.ON_PAUSE
    }

    override fun onCreate(owner: LifecycleOwner) {
        lifecycleEvents.value = Lifecycle.Event.ON_CREATE
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycleEvents.value = Lifecycle.Event.ON_DESTROY
    }

    override fun onStart(owner: LifecycleOwner) {
        lifecycleEvents.value = Lifecycle.Event.ON_START
        // Listening runs last, after the PIN and lock state are set, so those are set even if
        // listening suspends for a long time or fails.
        GlobalScope.launch(Dispatchers.IO) {
            // A null object name skips the PIN flags, but the lock is still set.
            uiRepository.getObjectName()?.let { interfaceId ->
                pinRepository.setPinRequired(interfaceId, true)
                pinRepository.setPinExpiry(interfaceId, true)
            }
            LockSettingsViewModel.setLocked(true)
            listenToConnectionChanges()
        }
    }

    override fun onStop(owner: LifecycleOwner) {
        lifecycleEvents.value = Lifecycle.Event.ON_STOP
        GlobalScope.launch(Dispatchers.IO) {
            val interfaceType = uiRepository.getInterfaceType()
            // Only OREGANO interfaces close the connection; other interface types leave it as it
            // is.
            if (interfaceType == ServerType.OREGANO) {
                cluLocalRepository.closeConnection()
            }
        }
    }

    private suspend fun listenToConnectionChanges() {
        val interfaceType = uiRepository.getInterfaceType()
        Logger.d("listenToConnectionChanges interfaceType: $interfaceType")
        if (interfaceType == ServerType.OREGANO) {
            try {
                Logger.d("listenToConnectionChanges called")
                cluLocalRepository.listenToConnectionChanges()
            } catch (e: IllegalStateException) {
                Logger.e(e)
                LoginViewModel.setPendingDismiss(true)
            }
        }
    }
}
