/*
 * Builds and holds the screen state for a settings page that shows the signed-in user, a shortened
 * list of user interfaces, and an option to load a demo interface. Each time the lifecycle owner
 * starts, the state is rebuilt from the object repository, the credentials repository and the
 * preference store. The UI reads the state flow and calls the public actions. Those actions either
 * rewrite part of the state or ask the navigator to change destination. One-off outcomes of
 * loading the demo go out through a separate event flow.
 */
package app.settings3

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.auth.CredentialsRepository
import logging.Logger
import app.model.UserInterface
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.navigation2.PagerAction
import app.prefs.PreferenceStore
import app.resources.UnicodeIconManager
import app.scenes.ResetInterfaceUseCase
import app.ui2.BaseViewModel
import com.velretec.mygrenton.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitSingleOrNull
import ui2.ObjectRepository

class SettingsMainViewModel(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val navigator: Navigator,
    private val velretecAccountAuth0Repository: CredentialsRepository,
    private val sharedPrefsRepository: PreferenceStore,
    private val loadDemoInterface: ResetInterfaceUseCase,
) : BaseViewModel() {
    /**
     * One-off signals for the UI that should not stay in the state, such as opening the next
     * screen after a demo load or showing a load error.
     */
    sealed interface SettingsMainEvent {
        data object OpenBririBex : SettingsMainEvent

        data object ShowDemoLoadError : SettingsMainEvent
    }

    val state = MutableStateFlow(SettingsMainState())
    /**
     * A buffered channel lets send return without waiting for a collector until the buffer fills,
     * and receiveAsFlow delivers each event to only one collector.
     */
    private val eventChannel = Channel<SettingsMainEvent>(Channel.BUFFERED)
    val events = eventChannel.receiveAsFlow()

    /**
     * Runs again on every start, so any changes made elsewhere appear when the screen returns.
     */
    override fun onStart(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) { refreshState() }
    }

    private suspend fun refreshState() {
        // When the repository yields no value, the screen falls back to an empty list.
        val userInterfaces = uiRepository.observeCluster().awaitSingleOrNull() ?: emptyList()
        val interfaceItems = userInterfaces.toInterfaceItems(showAll = false)
        val userProfile = velretecAccountAuth0Repository.getCredentials()?.user
        // The user ID is null when there are no credentials, which also leaves isLoggedIn false
        // below.
        val (userId, userPictureUrl) = velretecAccountAuth0Repository.toUserProfile(userProfile)
        val allowShowLoginButton = sharedPrefsRepository.isAppConfigured()
        // The back action is offered only once the app is configured; otherwise no navigation
        // button is shown.
        val navigationBtn = if (allowShowLoginButton) PagerAction.BACK else null

        state.update { currentState ->
            currentState.copy(
                primaryUserId = userId,
                secondaryUserId = userPictureUrl,
                userPictureUrl = userProfile?.pictureURL,
                isLoggedIn = userId != null,
                userInterfaces = interfaceItems,
                showShowAll = userInterfaces.size > 5,
                allowAddingDemoInterface =
                    uiRepository.loadAllScenes() == null,
                navigationBtn = navigationBtn,
                showAllLabelResId = R.string.settings_main_btn_show_all,
            )
        }
    }

    /**
     * Caps the list at five entries unless showAll is set. For example, seven interfaces with
     * showAll false give items 0 to 4, and three interfaces give all three.
     */
    private fun List<UserInterface>.toInterfaceItems(showAll: Boolean): List<InterfaceItem> {
        val itemsToShow: Int =
            if (this.size < 5 || showAll) {
                this.size
            } else {
                5
            }
        return this.subList(0, itemsToShow).map {
            InterfaceItem(
                id = it.id,
                name = it.name,
                icon = fontIconUnicodeResolver.getIcon(it.interfaceAppearance.icon),
            )
        }
    }

    fun loadDemo() {
        // Stops a second tap from starting a second reset while the first is still running.
        if (state.value.isLoadingDemo) {
            return
        }

        viewModelScope.launch {
            state.update { it.copy(isLoadingDemo = true) }
            try {
                loadDemoInterface.reset()
                eventChannel.send(SettingsMainEvent.OpenBririBex)
            } catch (error: Throwable) {
                // Cancellation is rethrown so the coroutine still stops when the scope is
                // cancelled, instead of being logged as a demo failure.
                if (error is CancellationException) {
                    throw error
                }

                Logger.e(error = error)
                eventChannel.send(SettingsMainEvent.ShowDemoLoadError)
            } finally {
                // Runs on success, failure and cancellation, so the loading flag never stays set.
                state.update { it.copy(isLoadingDemo = false) }
            }
        }
    }

    fun openInterfaces() {
        viewModelScope.launch {
            navigator.navigate(NavigationDestination.Interfaces)
        }
    }

    /**
     * Reads the credentials afresh rather than using the cached state, so the route follows the
     * current login state.
     */
    fun routeByLoginState() {
        viewModelScope.launch {
            val userId = velretecAccountAuth0Repository.getCredentials()?.user?.getId()
            if (userId == null) {
                navigator.navigate(NavigationDestination.Welcome)
            } else {
                navigator.navigate(NavigationDestination.Main)
            }
        }
    }

    fun navigateToLogin() {
        viewModelScope.launch {
            navigator.navigate(NavigationDestination.Login)
        }
    }

    fun toggleShowAll() {
        viewModelScope.launch(Dispatchers.Default) {
            val userInterfaces =
                uiRepository.observeCluster().awaitSingleOrNull() ?: emptyList()
            // The current label tells which mode comes next. If the label is show all, the full
            // list is loaded and the label becomes hide; otherwise the list returns to five
            // entries.
            val isShowAll =
                state.value.showAllLabelResId == R.string.settings_main_btn_show_all
            state.update {
                it.copy(
                    userInterfaces = userInterfaces.toInterfaceItems(isShowAll),
                    showAllLabelResId =
                        if (isShowAll) {
                            R.string.settings_main_btn_hide
                        } else {
                            R.string.settings_main_btn_show_all
                        },
                )
            }
        }
    }

    fun navigateDelayed(delayed: Long) {
        viewModelScope.launch {
            navigator.navigate(NavigationDestination.Delay(delayed))
        }
    }

    /**
     * A data class, so each update makes a copy; fields that are not passed keep their current
     * values.
     */
    data class SettingsMainState(
        val primaryUserId: String? = null,
        val secondaryUserId: String? = null,
        val userPictureUrl: String? = null,
        val isLoggedIn: Boolean = false,
        val userInterfaces: List<InterfaceItem> = emptyList(),
        val showShowAll: Boolean = false,
        val areShowedAll: Boolean = false,
        val allowAddingDemoInterface: Boolean = false,
        val isLoadingDemo: Boolean = false,
        val showAllLabelResId: Int = R.string.settings_main_btn_show_all,
        val navigationBtn: PagerAction? = null,
    )
}
