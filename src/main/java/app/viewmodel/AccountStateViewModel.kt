/*
 * Keeps a StateFlow with two flags: whether the app is configured according to the preference
 * store, and whether the credentials check finds a login. onLoginStateChanged records an analytics
 * event only when passed true. It then blocks while it rereads both flags and swaps them into the
 * state.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel
import app.analytics.AccountLoggedEvent
import app.analytics.AnalyticsRepository
import app.auth.CredentialsRepository
import app.prefs.PreferenceStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.runBlocking

class AccountStateViewModel(
    private val prefsRepository: PreferenceStore,
    private val analyticsRepository: AnalyticsRepository,
    private val velretecAccountAuth0Repository: CredentialsRepository,
) : ViewModel() {

    data class State(
        val isInterfaceAdded: Boolean = false,
        val isAccountLogged: Boolean = false,
    )

    private val _state = MutableStateFlow(State())
    val state: StateFlow<State> = _state

    fun onLoginStateChanged(isAccountLogged: Boolean?) {
        if (isAccountLogged == true) {
            analyticsRepository.track(AccountLoggedEvent())
        }
        // runBlocking runs the suspend reads on the caller's thread, so this call returns only
        // after the state has been written.
        runBlocking {
            // cas loop to avoid override previous state
            var noConflict = false
            while (!noConflict) {
                val currentState = _state.value
                // Both flags are read again on every retry. The loop ends only when the value
                // still equals currentState at the moment of the swap.
                noConflict = _state
                    .compareAndSet(
                        currentState, currentState.copy(
                            isInterfaceAdded = readInterfaceFlag(),
                            isAccountLogged = awaitAuthCheck(),
                        )
                    )
            }
        }
    }

    /**
     * True for any non-null result of checkAccountLogin.
     */
    private suspend fun awaitAuthCheck(): Boolean =
        velretecAccountAuth0Repository.checkAccountLogin() != null

    private suspend fun readInterfaceFlag(): Boolean = prefsRepository.isAppConfigured()
}
