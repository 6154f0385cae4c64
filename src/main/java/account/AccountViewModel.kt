/*
 * Loads the signed-in user's profile on the IO dispatcher each time the screen starts, and
 * publishes it through one state flow that the screen observes. Each change goes through
 * uiState.update, which copies the current state, so any field a step does not name keeps its
 * value.
 */
package account

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.auth.CredentialsRepository
import app.ui2.BaseViewModel
import com.velretec.mygrenton.R
import app.resources.ResourcesRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The account screen: the signed-in user's picture, name and e-mail, read from the stored
 * credentials when the screen starts, and the logout dialog's visibility.
 */
class AccountViewModel(
    private val credentialsRepository: CredentialsRepository,
    val resourcesRepository: ResourcesRepository,
) : BaseViewModel() {

    /**
     * Starts in the loading state with no profile until the first onStart finishes.
     */
    val uiState = MutableStateFlow(AccountState())

    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            // Null when no access token is stored; the name then becomes an empty string, while
            // the e-mail and avatar stay null.
            val user = credentialsRepository.checkAccountLogin()
            val (name, email) = credentialsRepository.toUserProfile(user)
            uiState.update {
                it.copy(avatar = user?.pictureURL, displayName = name.orEmpty(), subtitle = email, isLoading = false)
            }
        }
    }

    /** The logout button: asks in the logout dialog. */
    fun clearSyncProgress() {
        // Only sets the dialog flag; the rest of the state is kept.
        uiState.update { it.copy(showLogout = true) }
    }

    data class AccountState(
        val avatar: String? = null,
        val displayName: String = "",
        val subtitle: String? = null,
        @StringRes val settingTitle: Int = R.string.account_label_cloud_interfaces,
        @StringRes val settingDescription: Int? = R.string.account_label_cloud_interfaces_description,
        val isLoading: Boolean = true,
        val footerText: String? = null,
        val toastMessage: String? = null,
        val showLogout: Boolean = false,
    )
}
