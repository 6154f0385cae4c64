/*
 * Backs a settings screen for a single interface id. It loads that interface, works out which
 * buttons to show and enable, and publishes the result as one State held in a MutableStateFlow.
 * onCreate sets the title or navigates up. onStart recomputes all flags and then keeps collecting
 * connection states. Each public action (refresh, push, statistics, connect, disconnect) launches
 * a coroutine in viewModelScope and writes its outcome back into that same state. interfaceId is
 * mutable: renameInterface can replace it, and later calls then use the new id.
 */
package app.interfacesettings

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.clu.CluSessionManager
import app.dalnora.ConnectionViewModel
import app.model.ServerType
import app.model.UserInterface
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.prefs.PreferenceStore
import app.statistics.CluSyncManager
import app.statistics.SelectedObjectStore
import app.ui2.BaseViewModel
import logging.Logger
import com.velretec.mygrenton.R
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingle
import kotlinx.coroutines.rx2.awaitSingleOrNull
import push.SnsPushManager
import ui.state.InterfaceState
import ui2.ObjectRepository

/**
 * The interface id comes in through Factory at creation time, and every other dependency is
 * injected.
 */
class InterfaceSettingsViewModel
@AssistedInject
constructor(
    private val navigator: Navigator,
    private val uiRepository: ObjectRepository,
    private val statisticsSelectedObjectsRepository: SelectedObjectStore,
    private val statisticsMeasurementKeyRepository: CluSyncManager,
    private val cluLocalRepository: CluSessionManager,
    private val interfaceStateRepository: ConnectionViewModel,
    private val sharedPrefsRepository: PreferenceStore,
    private val awsPushManager: SnsPushManager,
    @Assisted private var interfaceId: Long
) : BaseViewModel() {

    // Immutable snapshot of the screen; every update copies it, so any field not named in a copy
    // keeps its previous value.
    data class State(
        val shouldShowRefreshInterfaceBtn: Boolean = false,
        val shouldEnableRefreshInterfaceBtn: Boolean = false,
        val isRefreshInterfaceBtnLoading: Boolean = false,
        val shouldShowConnectionTypeBtn: Boolean = false,
        val shouldEnableConnectionTypeBtn: Boolean = false,
        val isStatisticsOn: Boolean = false,
        val shouldShowPushNotificationsBtn: Boolean = false,
        val isPushConfigEnabled: Boolean = false,
        val isPushConfigAvailable: Boolean = false,
        val interfaceId: Long,
        val renameInterfaceText: String? = null,
        val title: String? = null,
        @StringRes
        val toastMessageResId: Int? = null
    )

    // Assigned in onCreate and again in onStart; reading it before either has completed would
    // throw.
    private lateinit var userInterface: UserInterface

    // Id read from preferences; while it is null, isInterfaceConnected always returns false.
    private var connectedInterfaceId: Long? = null

    // Holds the onStart coroutine so that a repeated onStart can cancel the earlier connection
    // collector instead of stacking a second one.
    private var startJob: Job? = null

    // Starts with only the id set, so every button flag is false until onStart fills them in.
    private val _uiState = MutableStateFlow(
        State(
            interfaceId = interfaceId,
        )
    )

    // True only when the stored id matches this interface and the state is CONNECTED. For example,
    // stored 5, own id 5 and CONNECTED gives true; own id 7, or a null stored id, gives false.
    private fun isInterfaceConnected(interfaceState: InterfaceState): Boolean =
        connectedInterfaceId?.let {
            interfaceId == it
                    && interfaceState == InterfaceState.CONNECTED
        } ?: false

    override fun onCreate(owner: LifecycleOwner) {
        // awaitSingleOrNull yields null when the lookup completes without a value, and in that
        // case the screen navigates up instead of showing a title.
        viewModelScope.launch(Dispatchers.Default) {
            uiRepository.observeObject(interfaceId)
                .awaitSingleOrNull()
                ?.also { newUserInterface ->
                    userInterface = newUserInterface
                    _uiState.update {
                        it.copy(title = newUserInterface.name)
                    }
                }
                ?: navigator.navigateUp()
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Cancelling first stops the previous collector before a new one is launched.
        startJob?.cancel()
        startJob = viewModelScope.launch(Dispatchers.Default) {
            // Like onCreate, an empty result is accepted here; onCreate then navigates up.
            userInterface = uiRepository.observeObject(interfaceId)
                .awaitSingleOrNull() ?: return@launch

            // Read before the collector below starts, because isInterfaceConnected compares each
            // incoming state against this value.
            connectedInterfaceId = sharedPrefsRepository.observeCurrentInterfaceId()
                .await()

            // The value returned by loadAllScenes is compared with the interface id below.
            val savedSettings = uiRepository.loadAllScenes()

            val nonNullInterface = userInterface

            // If savedSettings is null or differs from the id, the result is true; if it equals
            // the id, the result is false, which hides the refresh, connection type and push
            // buttons.
            val isDifferentCluMSelected = savedSettings == null || savedSettings != nonNullInterface.id

            // Shown only for OREGANO interfaces, and only when the check above is true.
            val shouldShowRefreshInterfaceBtn =
                isDifferentCluMSelected && nonNullInterface.interfaceType == ServerType.OREGANO

            val shouldShowConnectionTypeBtn = isDifferentCluMSelected

            // The button can be visible but disabled when the interface has no connection type.
            val shouldEnableConnectionTypeButton = nonNullInterface.connectionType != null

            val pushNotificationsBtnShouldBeAdded = isDifferentCluMSelected

            val page = uiRepository.fetchObjectStatus(interfaceId)
            // A missing page counts as statistics off.
            val statisticsAreOn = page?.let { it.isVisible } ?: false

            // All derived flags land in one update, so observers never see a half-filled set.
            _uiState.update {
                it.copy(
                    shouldShowRefreshInterfaceBtn = shouldShowRefreshInterfaceBtn,
                    shouldShowConnectionTypeBtn = shouldShowConnectionTypeBtn,
                    shouldEnableConnectionTypeBtn = shouldEnableConnectionTypeButton,
                    isStatisticsOn = statisticsAreOn,
                    shouldShowPushNotificationsBtn = pushNotificationsBtnShouldBeAdded,
                    isPushConfigEnabled = nonNullInterface.pushConfig.enabled,
                    isPushConfigAvailable = nonNullInterface.pushConfig.supported,
                    title = nonNullInterface.name,
                )
            }

            // collect does not return while the stream is live, so nothing placed after it would
            // run. The collector lasts until the next onStart cancels it or viewModelScope is
            // cancelled.
            interfaceStateRepository.observeConnectionWithReconnect()
                .asFlow()
                .collect { interfaceState ->
                    _uiState.update {
                        // Recomputed on every emission, using the connectedInterfaceId read at the
                        // start of this coroutine.
                        it.copy(shouldEnableRefreshInterfaceBtn = isInterfaceConnected(interfaceState))
                    }
                }
        }
    }

    /**
     * Switches to the id of the interface found under the given name, if there is one.
     */
    private suspend fun renameInterface(name: String?) {
        // A null name leaves both the id and the state unchanged.
        if (name == null) return

        // This local shadows the property; when no interface has that name, nothing is reassigned.
        val interfaceId = uiRepository.findCluByName(name)?.id

        interfaceId?.let { cluId ->
            this.interfaceId = cluId
            // Keeps the published id in step with the property that later actions read.
            _uiState.update { state ->
                state.copy(interfaceId = cluId)
            }
        }
    }

    fun setPushNotificationsEnabled(pressed: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            // The flag is stored first and subscriptions are refreshed afterwards; the state
            // changes only after both calls return.
            uiRepository.setFavorite(interfaceId, pressed)
            awsPushManager.refreshSubscriptions()
            _uiState.update {
                it.copy(isPushConfigEnabled = pressed)
            }
        }
    }

    fun getUiState() = _uiState

    fun refreshInterface() {
        viewModelScope.launch(Dispatchers.Default) {
            // Disables the button and shows loading before any slow work, which blocks repeated
            // taps until the final update.
            _uiState.update {
                it.copy(
                    shouldEnableRefreshInterfaceBtn = false,
                    isRefreshInterfaceBtnLoading = true
                )
            }

            // The name is captured before the refresh so that renameInterface can find the
            // interface by name afterwards.
            val interfaceName = uiRepository.getObjectName(interfaceId)

            // Any Exception becomes the error message, and the method carries on, so loading
            // always ends in both cases.
            val interfaceRefreshMessageId = try {
                cluLocalRepository.loadSnapshotAndSubscribe()
                R.string.interface_settings_message_refresh_interface_success
            }catch (e: Exception) {
                Logger.logError(e)
                R.string.interface_settings_message_refresh_interface_error
            }

            // This may change interfaceId, which then affects connect, disconnect and the other
            // actions.
            renameInterface(interfaceName)

            connectedInterfaceId = sharedPrefsRepository.observeCurrentInterfaceId()
                .await()

            // awaitFirst takes only the current state here, not a continuing stream.
            val interfaceState = interfaceStateRepository.observeConnectionWithReconnect()
                .awaitFirst()

            // Clears loading and sets the success or error message in the same update.
            _uiState.update {
                it.copy(
                    shouldEnableRefreshInterfaceBtn = isInterfaceConnected(interfaceState),
                    isRefreshInterfaceBtnLoading = false,
                    toastMessageResId = interfaceRefreshMessageId
                )
            }
        }
    }

    // The destination is built from the current interfaceId, which may have been replaced by a
    // refresh.
    fun disconnect() {
        viewModelScope.launch {
            navigator.navigate(NavigationDestination.Disconnect.create(interfaceId))
        }
    }

    fun updateStatistics(pressed: Boolean) {

        // Clears the stored interface and the selected objects, both the saved copy and the
        // in-memory property.
        suspend fun setStatisticsSelectedCategoriesOff() {
            statisticsMeasurementKeyRepository.storeCluInterface(null)

            statisticsSelectedObjectsRepository.saveSelectedObjects(null)
            statisticsSelectedObjectsRepository.objects = null
        }

        viewModelScope.launch(Dispatchers.Default) {
            try {
                val page = uiRepository.fetchObjectStatus(interfaceId)
                // Pinning is skipped when there is no page, but the sync or clearing below still
                // runs.
                if (page != null) {
                    uiRepository.setPinned(page.id, pressed)
                }

                if (pressed) {
                    statisticsMeasurementKeyRepository.syncCluMeasurements()
                } else {
                    setStatisticsSelectedCategoriesOff()
                }

                // Reached only when no exception was thrown; on failure the error is only logged
                // and isStatisticsOn keeps its old value.
                _uiState.update {
                    it.copy(isStatisticsOn = pressed)
                }
            } catch (e: Exception) {
                Logger.logError(e)
            }
        }
    }

    fun connect() {
        viewModelScope.launch {
            // Uses the same current interfaceId as disconnect.
            navigator.navigate(NavigationDestination.Connect.create(interfaceId))
        }
    }

    @AssistedFactory
    interface Factory {

        fun create(interfaceId: Long): InterfaceSettingsViewModel
    }

    companion object {

        /**
         * Wraps the assisted factory so ViewModelProvider can build the view model with a fixed
         * interfaceId.
         */
        fun provideFactory(
            assistedFactory: Factory,
            interfaceId: Long
        ): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    // Always returns an InterfaceSettingsViewModel, whatever modelClass asks for.
                    return assistedFactory.create(interfaceId) as T
                }
            }
        }
    }
}
