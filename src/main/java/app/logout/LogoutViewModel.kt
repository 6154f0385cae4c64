/*
 * Holds the logout builder for the dialog and finishes a logout. onStart builds the builder in a
 * coroutine and stores it in the state flow. logout clears the stored credentials and then
 * navigates.
 */
package app.logout

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.auth.CredentialsRepository
import app.dalnora.AuthProviderFactory
import app.navigation.Navigator
import app.ui2.BaseViewModel
import com.auth0.android.provider.WebAuthProvider
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class LogoutViewModel @Inject constructor(
    private val velretecAccountAuth0Repository: CredentialsRepository,
    private val auth0BuilderFactory: AuthProviderFactory,
    private val navigator: Navigator,
) : BaseViewModel() {

    data class State(
        val logoutBuilder: WebAuthProvider.LogoutBuilder? = null,
    )

    /**
     * Starts with a null builder, which the dialog treats as "not ready yet".
     */
    private val state: MutableStateFlow<State> = MutableStateFlow(State())

    fun getState(): MutableStateFlow<State> = state

    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch {
            // update replaces the state atomically, so other fields a State copy might carry are
            // kept.
            getState().update {
                it.copy(
                    logoutBuilder = auth0BuilderFactory.buildLogout(),
                )
            }
        }
    }

    fun logout(credentials: Any?) {
        viewModelScope.launch {
            // Credentials are cleared before navigating, so the next screen does not see a stale
            // session.
            velretecAccountAuth0Repository.clearCredentials()
            navigator.navigate()
        }
    }
}
