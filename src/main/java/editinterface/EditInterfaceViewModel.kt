/*
 * Drives the edit screen for one user interface: loads it, keeps the session state's `home` slot
 * as the working copy and publishes its name and icon look through `uiState`. onCreate loads
 * first, preferring the copy already in the session and otherwise fetching it from the repository
 * and storing it there. onResume and loading both refresh the icon fields from whatever the
 * session holds. Renames write to the session copy, while navigateBack writes back the interface
 * captured at load. Instances come from the assisted factory, which supplies the interface id.
 */
package editinterface

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.ui2.BaseViewModel
import com.velretec.mygrenton.R
import app.dalnora.SessionState
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import ui2.ObjectRepository
import app.editor.nav.DeviceSettingsNavigation
import app.editor.nav.InterfaceSettingsNavigation
import app.resources.UnicodeIconManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.model.UserInterface
import app.navigation.Navigator
import app.resources.ResourcesRepository
import kotlinx.coroutines.rx2.awaitSingleOrNull

class EditInterfaceViewModel @AssistedInject internal constructor(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val customizationState: SessionState,
    private val resourcesRepository: ResourcesRepository,
    private val navigator: Navigator,
    @Assisted private var interfaceId: Long,
) : BaseViewModel() {

    /**
     * Null until onCreate has loaded the interface. It also stays null when no interface was found for
     * this id.
     */
    private var currentInterface: UserInterface? = null
    /**
     * Written from IO coroutines and the main thread; the screen reads the latest value.
     */
    val uiState: MutableStateFlow<State> = MutableStateFlow(State())

    @dagger.assisted.AssistedFactory
    interface AssistedFactory {
        fun create(interfaceId: Long): EditInterfaceViewModel
    }

    /**
     * Runs on every resume, so icon changes placed in the session while another screen was shown
     * appear here.
     */
    override fun onResume(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.IO) {
            updateIconState()
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        // Skips reloading when the view model survives, for example across a configuration change.
        if (currentInterface == null) {
            viewModelScope.launch(Dispatchers.IO) {
                // The interface already under edit is reused; otherwise it is loaded and stored.
                val storedInterface = customizationState.home?.takeIf { it.id == interfaceId }
                val sourceInterface =
                    storedInterface
                        ?: uiRepository.observeObject(interfaceId).awaitSingleOrNull()
                // A missing interface leaves this screen at once, without touching state.
                if (sourceInterface == null) {
                    navigator.navigateBack()
                    return@launch
                }
                currentInterface = sourceInterface
                // Only a freshly fetched interface is stored, so an edit copy already in the
                // session is not replaced.
                if (storedInterface == null) {
                    customizationState.home = sourceInterface
                }
                uiState.update { it.copy(interfaceName = sourceInterface.name) }
                updateIconState()
            }
        }
    }

    fun saveAndClose() {
        viewModelScope.launch { navigator.navigateBack() }
    }

    /**
     * Restores the interface captured in onCreate, so a rename made since then is dropped from the
     * session; saveAndClose leaves the renamed copy in place.
     */
    fun navigateBack() {
        viewModelScope.launch {
            customizationState.home = currentInterface
            navigator.navigateBack()
        }
    }

    fun openDeviceSettings() {
        viewModelScope.launch {
            navigator.navigate(DeviceSettingsNavigation.destination(interfaceId))
        }
    }

    fun openInterfaceSettings() {
        viewModelScope.launch {
            navigator.navigate(InterfaceSettingsNavigation.destination(interfaceId))
        }
    }

    /**
     * Does nothing to the session when `home` is null, yet the displayed name still changes.
     */
    fun renameInterface(name: String) {
        customizationState.home = customizationState.home?.copy(name = name)
        uiState.update { it.copy(interfaceName = name) }
    }

    /**
     * Reads the session copy rather than `currentInterface`, so it follows renames and other
     * session edits.
     */
    private fun updateIconState() {
        val userInterface = customizationState.home ?: return
        val iconName = userInterface.interfaceAppearance.icon
        val iconUnicode = fontIconUnicodeResolver.getIcon(iconName)
        val resTheme = resourcesRepository.getTheme(userInterface.interfaceAppearance.theme.resId)
        // With no matching theme the state is left unchanged, keeping any earlier icon values.
        if (resTheme != null) {
            val iconColor = resourcesRepository.resolveColor(R.attr.colorPrimary, resTheme)
            val backgroundColor =
                resourcesRepository.resolveColor(R.attr.colorPrimaryBackground, resTheme)
            uiState.update {
                it.copy(
                    iconUnicode = iconUnicode,
                    iconName = iconName,
                    iconColor = iconColor,
                    backgroundColor = backgroundColor,
                )
            }
        }
    }

    /**
     * The icon fields stay null until a theme resolves.
     */
    data class State(
        val interfaceName: String = "",
        val iconUnicode: String? = null,
        val iconName: String? = null,
        val iconColor: Int? = null,
        val backgroundColor: Int? = null,
    )

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun provideFactory(
            assistedFactory: AssistedFactory,
            interfaceId: Long,
        ): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                // The cast is unchecked; whatever class is asked for, an EditInterfaceViewModel is
                // returned.
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    assistedFactory.create(interfaceId) as T
            }
    }
}
