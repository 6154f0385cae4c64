/*
 * Decides where the app navigates based on whether stored credentials carry a user id, and
 * publishes the signed-in user's ids and picture URL as state. Both navigation methods and onStart
 * read credentials from the repository afresh on each call. onStart writes the profile into the
 * private MutableStateFlow, which screens read through observeState.
 */
package app.settings4

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.auth.CredentialsRepository
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.ui2.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class AccountViewModel(
    private val velretecAccountAuth0Repository: CredentialsRepository,
    private val navigator: Navigator,
) : BaseViewModel() {
    private val state = MutableStateFlow(State())
    /**
     * Read-only view, so only this class can change the state.
     */
    fun observeState() = state.asStateFlow()

    fun navigateOnLogin() {
        viewModelScope.launch {
            val credentials = velretecAccountAuth0Repository.getCredentials()
            val userInfo = credentials?.user
            val userId = userInfo?.getId()
            // A missing credentials object, missing user or missing id all end as null here, so
            // each of those cases goes to Login.
            if (userId == null) {
                navigator.navigate(NavigationDestination.Login)
            } else {
                navigator.navigate(NavigationDestination.Home)
            }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Runs on the IO dispatcher; update swaps the value atomically, so writing from this
        // thread is allowed.
        viewModelScope.launch(Dispatchers.IO) {
            val credentials = velretecAccountAuth0Repository.getCredentials()
            val userInfo = credentials?.user
            // toUserProfile returns a pair: its first part fills primaryUserId and its second
            // fills secondaryUserId.
            val (userId, sub) = velretecAccountAuth0Repository.toUserProfile(userInfo)
            state.update {
                it.copy(primaryUserId = userId, secondaryUserId = sub, userPictureUrl = userInfo?.pictureURL)
            }
        }
    }

    fun openAccountScreen() {
        viewModelScope.launch {
            val credentials = velretecAccountAuth0Repository.getCredentials()
            val userInfo = credentials?.user
            val userId = userInfo?.getId()
            if (userId == null) {
                navigator.navigate(NavigationDestination.Login)
            } else {
                navigator.navigate(NavigationDestination.Account)
            }
        }
    }

    data class State(
        val primaryUserId: String? = null,
        val secondaryUserId: String? = null,
        val userPictureUrl: String? = null
    )
}
