package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.settings.BasicSetting
import app.settings.CategorySetting
import app.settings.Setting
import com.velretec.mygrenton.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.awaitSingleOrNull
import ui2.ObjectRepository

/**
 * The older settings list (SettingsFragment): the stored interfaces, each opening its settings,
 * then adding an interface, reordering them, the intercom, contact, licences and the developer
 * settings. A tap becomes one ViewState, which the screen turns into its navigation once.
 */
class SettingsViewModel(private val objectRepository: ObjectRepository) : ViewModel() {

    /** One navigation for the screen to make; the function of its target answers true. */
    class ViewState(private val target: Target, private val interfaceId: Long? = null) {
        fun interfaceId(): Long? = interfaceId
        fun showSetupDialog() = target == Target.SETUP_DIALOG
        fun showReorderInterface() = target == Target.REORDER_INTERFACE
        fun showContact() = target == Target.CONTACT
        fun showLicense() = target == Target.LICENSE
        fun showSecretSettings() = target == Target.SECRET_SETTINGS
        fun showIntercomSetup() = target == Target.INTERCOM_SETUP
    }

    enum class Target { INTERFACE_SETTINGS, SETUP_DIALOG, REORDER_INTERFACE, CONTACT, LICENSE, SECRET_SETTINGS, INTERCOM_SETUP }

    private val items = MutableStateFlow<List<Setting>>(emptyList())
    private val navigation = Channel<ViewState>(Channel.BUFFERED)
    private var loading: Job? = null

    fun preferenceItems(): Flow<List<Setting>> = items

    fun viewState(): Flow<ViewState> = navigation.receiveAsFlow()

    /** A real installation cannot be added by hand while the demo plays. */
    fun canEnterManually(): Boolean = !objectRepository.isDemoMode()

    /** Reads the interfaces again, as they may have changed on another screen. */
    fun onScreenShown() {
        loading = viewModelScope.launch {
            val interfaces = objectRepository.observeCluster().awaitSingleOrNull().orEmpty()
            items.value = listOf<Setting>(CategorySetting(R.string.pref_category_interfaces)) +
                interfaces.map { item ->
                    BasicSetting(R.string.pref_title_interface, state = MutableStateFlow(BasicSetting.State(summary = item.name))) {
                        open(ViewState(Target.INTERFACE_SETTINGS, item.id))
                    }
                } + listOf(
                    link(R.string.settings_main_label_add_interface, Target.SETUP_DIALOG),
                    link(R.string.reorder_interfaces_title, Target.REORDER_INTERFACE),
                    CategorySetting(R.string.pref_category_application),
                    link(R.string.intercom_setup_title, Target.INTERCOM_SETUP),
                    link(R.string.pref_title_help, Target.CONTACT),
                    link(R.string.pref_title_licenses, Target.LICENSE),
                    link(R.string.pref_secret_settings, Target.SECRET_SETTINGS),
                )
        }
    }

    fun onScreenHidden() {
        loading?.cancel()
    }

    private fun link(titleResId: Int, target: Target) = BasicSetting(titleResId) { open(ViewState(target)) }

    private fun open(state: ViewState) {
        navigation.trySend(state)
    }
}
