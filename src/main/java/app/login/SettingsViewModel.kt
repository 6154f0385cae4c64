/*
 * Backs a login/settings screen. onCreate works on the IO dispatcher: it picks a privacy-policy
 * URL from the device language, builds a web-auth builder, and publishes both through the state
 * flow. Any exception there is logged, and the state keeps its defaults. After a login,
 * saveCredentials stores the credentials, then either reveals the main settings (when the app is
 * not yet configured) or navigates to the main screen.
 */
package app.login

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.auth.CredentialsRepository
import app.dalnora.AuthProviderFactory
import app.navigation.Navigator
import app.prefs.PreferenceStore
import app.ui2.BaseViewModel
import com.auth0.android.provider.WebAuthProvider
import com.auth0.android.result.Credentials
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logging.Logger
import java.util.Locale

class SettingsViewModel(
    private val navigator: Navigator,
    private val accountAuth0Repository: CredentialsRepository,
    private val auth0BuilderFactory: AuthProviderFactory,
    private val sharedPrefsRepository: PreferenceStore
) : BaseViewModel() {

    data class State(
        val showMainSettings: Boolean = false,
        val privacyPolicyUrl: String = "",
        val loginAuth0Builder: WebAuthProvider.Builder? = null
    )

    /**
     * Starts with settings hidden, an empty URL and a null builder; onCreate fills in the last
     * two.
     */
    val state = MutableStateFlow(State())

    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val language = Locale.getDefault().language
                // Only the "pl" language gets its own URL; every other language falls to the
                // default branch.
                val privacyPolicyUrl = when (language) {
                    "pl" -> "https://vendor-pl.example/o-nas/polityka-prywatnosci/"
                    else -> "https://vendor.example/about-us-2/privacy-policy/"
                }
                // Both fields change in one update, so if buildWebAuth throws, neither is set and
                // the exception goes to the log below.
                state.update { it.copy(privacyPolicyUrl = privacyPolicyUrl,
                    loginAuth0Builder = auth0BuilderFactory.buildWebAuth()) }
            } catch (e: Exception) {
                Logger.log(e)
            }
        }
    }

    fun onBackClick() {
        viewModelScope.launch {
            navigator.navigateToMain()
        }
    }

    fun saveCredentials(credentials: Credentials) {
        viewModelScope.launch {
            accountAuth0Repository.saveCredentials(credentials)
            // This runs only after the save call returns. An unconfigured app keeps the user on
            // this screen with main settings shown, instead of navigating away.
            if (!sharedPrefsRepository.isAppConfigured()) {
                state.update { it.copy(showMainSettings = true) }
            } else {
                navigator.navigateToMain()
            }
        }
    }
}
