/*
 * Removes one interface once the user confirms. confirmRemovalFlow launches on the main thread and
 * runs the data work on the IO dispatcher through switchOrRemoveInterface. It then either flags a
 * restart in state for the dialog to act on, or resets the theme and navigates to the start
 * screen. Every removal path ends in clearInterfaceDataInternal, which deletes the interface's pin
 * and scene data and refreshes push subscriptions.
 */
package app.ui.remove

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.PinRepository
import app.melvivio.UiSaver
import app.navigation.Navigator
import app.prefs.PreferenceStore
import app.scenes.DeleteSceneUseCase
import app.ui2.BaseViewModel
import call.push.IntercomPushSync
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import push.SnsPushManager
import ui2.ObjectRepository
import ui2.ThemeController

class RemoveInterfaceViewModel @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val sharedPrefsRepository: PreferenceStore,
    private val navigator: Navigator,
    private val themeRepository: ThemeController,
    private val removeInterfaceUseCase: DeleteSceneUseCase,
    private val pinRepository: PinRepository,
    private val intercomRepository: IntercomPushSync,
    private val awsPushManager: SnsPushManager,
    private val interfaceDBDistributor: UiSaver,
    @Assisted private val interfaceId: Long,
) : BaseViewModel() {

    /**
     * The dialog reads this flow and writes restartApp back to false after it has restarted the
     * app.
     */
    val state = MutableStateFlow(State())

    fun confirmRemovalFlow() {
        viewModelScope.launch(Dispatchers.Main) {
            val status = switchOrRemoveInterface(interfaceId)
            // Only removing the last interface returns RESTART_NEEDED, and in that case the theme
            // reset and navigation are skipped because the app is relaunched.
            if (status == CronTimeDayOfMonth.RESTART_NEEDED) {
                state.update { it.copy(restartApp = true) }
            } else {
                withContext(Dispatchers.IO) { themeRepository.resolveResId(false) }
                navigator.navigateToStart()
            }
        }
    }

    /**
     * If the removed interface is the active one, switches to an alternative interface;
     * if no alternative is left, the application is restarted.
     */
    private suspend fun switchOrRemoveInterface(interfaceId: Long): CronTimeDayOfMonth = withContext(Dispatchers.IO) {
        // blockingGet blocks this IO thread until the stored current interface id is delivered.
        sharedPrefsRepository.observeCurrentInterfaceId().blockingGet().let { currentInterfaceId ->
            return@withContext if (currentInterfaceId == null || currentInterfaceId != interfaceId) {
                Timber.d("Removing interface $currentInterfaceId")
                clearInterfaceDataInternal(interfaceId)
                CronTimeDayOfMonth.SUCCESS
            } else {
                // A null result from observeAllConfigured is taken to mean there is no other
                // interface to switch to.
                val availableClusterTreeId = uiRepository.observeAllConfigured(currentInterfaceId).blockingGet()
                if (availableClusterTreeId == null) {
                    Timber.d("Removing last interface $currentInterfaceId and restarting")
                    clearInterfaceDataInternal(interfaceId)
                    // The configured flag is cleared before RESTART_NEEDED is returned, so it is
                    // already stored when the dialog relaunches the app.
                    sharedPrefsRepository.setAppConfigured(false)
                    CronTimeDayOfMonth.RESTART_NEEDED
                } else {
                    Timber.d("Switching to alternative interface $availableClusterTreeId, removing interface $interfaceId")
                    // The active page is moved to the alternative before the old data is deleted,
                    // so it no longer refers to the interface being removed.
                    interfaceDBDistributor.updateActivePage(availableClusterTreeId)
                    clearInterfaceDataInternal(interfaceId)
                    CronTimeDayOfMonth.SUCCESS
                }
            }
        }
    }

    private suspend fun clearInterfaceDataInternal(interfaceId: Long) {
        // The pin is keyed by the interface name, so the name is read before deleteScene runs. A
        // null name skips pin deletion.
        val interfaceName = uiRepository.getObjectName(interfaceId)
        if (interfaceName != null) {
            pinRepository.deletePin(interfaceName)
        }
        removeInterfaceUseCase.deleteScene(interfaceId)
        awsPushManager.refreshSubscriptions()
        val isLastInterfaceRemoved: Boolean = uiRepository.observeCluster().blockingGet().isEmpty()
    }

    data class State(
        val restartApp: Boolean = false,
    )

    companion object {

        /**
         * Provides a ViewModelFactory that creates the view model for the given interfaceId.
         */
        fun provideFactory(
            assistedFactory: Factory,
            interfaceId: Long,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create returns a RemoveInterfaceViewModel whatever
            // modelClass is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                assistedFactory.create(interfaceId) as T
        }
    }

    /**
     * Dagger generates the implementation, and interfaceId is the only constructor value not
     * supplied from the graph.
     */
    @AssistedFactory
    fun interface Factory {
        fun create(interfaceId: Long): RemoveInterfaceViewModel
    }
}
