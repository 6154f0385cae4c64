/*
 * Builds the PIN-timeout settings list for one object and publishes it through itemsFlow.
 * refreshItems must run first: it looks up the object's name, stores it in externalInterfaceId,
 * and rebuilds the list from the currently stored PIN type. Picking a radio option saves the
 * chosen timeout under that name and tracks an analytics event. Saving does not rebuild items; the
 * list changes only on the next refreshItems call.
 */
package app.settings4

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velretec.mygrenton.R
import com.velretec.mygrenton.view.settings.preference.RadioGroupPreference
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.dalnora.PinRepository
import app.settings.CategorySetting
import app.settings.PinTimeout
import app.settings.RadioGroupSetting
import app.settings.Setting
import ui2.ObjectRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.resources.ResourcesRepository

class RequirePinViewModel(
    private val pinRepository: PinRepository,
    private val analyticsRepository: AnalyticsRepository,
    private val uiRepository: ObjectRepository,
    private val resourcesRepository: ResourcesRepository,
) : ViewModel() {
    /**
     * Read by both loadTimeoutOptions and saveRequirePinTimeout; reading it before refreshItems
     * assigns it throws UninitializedPropertyAccessException.
     */
    private lateinit var externalInterfaceId: String

    /**
     * Starts empty, so collectors see no rows until a refreshItems call finishes.
     */
    private val items = MutableStateFlow<List<Setting>>(listOf())
    val itemsFlow: StateFlow<List<Setting>> = items

    private suspend fun buildItems(): List<Setting> =
        buildList {
            add(CategorySetting(R.string.pref_title_require_pin, layout = R.layout.pref_header))
            add(
                RadioGroupSetting(
                    titleResId = R.string.pref_title_require_PIN,
                    values = loadTimeoutOptions(),
                    onClickListener = { saveRequirePinTimeout(it) },
                ),
            )
        }

    /**
     * Gives one option per PinTimeout constant, in declaration order. The stored type is matched
     * by valueMillis rather than by name, and when nothing is stored (null) no option is selected.
     */
    private suspend fun loadTimeoutOptions(): List<RadioGroupPreference.Data> {
        val timeouts = PinTimeout.values()
        val currentOption = pinRepository.getPinType(externalInterfaceId)
        return timeouts.map { timeout ->
            RadioGroupPreference.Data(
                key = timeout.name,
                title = resourcesRepository.getString(timeout.title),
                isSelected = currentOption != null && currentOption.valueMillis == timeout.valueMillis,
            )
        }
    }

    private fun saveRequirePinTimeout(requirePinTimeoutName: String) {
        viewModelScope.launch {
            // The argument is the option key, which is the PinTimeout constant's name, so that
            // name is what gets stored.
            pinRepository.setPinType(externalInterfaceId, requirePinTimeoutName)
            analyticsRepository.track(
                AnalyticsEvent.PinLockEvent.PinLockSelectWidgetsEvent.PinLockSelectWidgetsChanged(
                    requirePinTimeoutName,
                ),
            )
        }
    }

    fun refreshItems(objectId: Long) {
        viewModelScope.launch {
            // A null name clears the items, so no earlier or unset externalInterfaceId is read.
            val name = uiRepository.getObjectName(objectId)
            if (name == null) {
                items.value = listOf()
                return@launch
            }
            externalInterfaceId = name
            items.value = buildItems()
        }
    }
}
