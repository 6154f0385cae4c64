/*
 * Backs a screen that lists one owner's widgets, lets the user mark some as favourites under a
 * limit, and saves the marked ones into session state. observeState loads the widgets on a
 * background dispatcher, drops scene and header widgets, turns each into a WidgetItem and writes
 * them into state. uiState maps every State through WidgetsFlow into screen items with enabled
 * flags, while onWidgetClick toggles selection and sends limit hints through a conflated channel.
 * onSaveClicked joins the load job, then writes the selection, with a running favouriteNumber,
 * into customizationState before navigating back.
 */
package widgetpicker

import androidx.annotation.StringRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.dalnora.SessionState
import app.dalnora.WidgetMapper
import app.model.SceneWidgetFilter
import app.model.WidgetContent
import app.navigation.Navigator
import app.picker.PickerItemIconData
import app.resources.ResourcesRepository
import app.resources.UnicodeIconManager
import app.ui2.BaseViewModel
import app.ui2.UiText
import app.widget.sync.WidgetSync
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import kotlinx.coroutines.rx2.awaitSingleOrNull

/**
 * ownerId is passed to every uiRepository call, so it picks which object's widgets are loaded.
 */
class WidgetPickerViewModel2(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val widgetsVisibleDataRepository: WidgetMapper,
    private val resourcesRepository: ResourcesRepository,
    private val customizationState: SessionState,
    private val favouritesRepository: WidgetSync,
    private val navigator: Navigator,
    private val ownerId: Long,
) : BaseViewModel(),
    WidgetPickerViewModel {
    @StringRes
    override val titleResId = R.string.customize_home_label_widgets

    /**
     * Changed in this class only through update, both from the load coroutine and from clicks. The
     * default has no widgets and the limit enabled until the load sets isFavouritesLimitEnabled
     * from isOnline.
     */
    val state = MutableStateFlow(State())
    /**
     * Conflated, so trySend never suspends, and if several hints arrive before the UI collects,
     * only the latest is kept.
     */
    private val eventChannel = Channel<UiText>(Channel.CONFLATED)
    override val events = eventChannel.receiveAsFlow()
    /**
     * Eagerly starts collecting at once in viewModelScope, so uiState is an empty list until the
     * first State is mapped, then it is recomputed on every state change.
     */
    override val uiState = WidgetsFlow(state, favouritesRepository).stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    private var allWidgets = emptyList<WidgetContent>()
    /**
     * Written by observeState and joined by onSaveClicked, so a save waits for the most recent
     * load only.
     */
    private var loadJob: Job? = null

    override fun observeState(owner: LifecycleOwner) {
        // Each call launches a new load and replaces loadJob.
        loadJob = viewModelScope.launch(Dispatchers.Default) {
            val isOnline = uiRepository.isIpClu(ownerId)
            val widgets = uiRepository.listObjectIds(ownerId)
                .filterNot { SceneWidgetFilter.isSceneWidget(it.widget.type) || it.widget.type == WidgetType2.HEADER }
            // onSaveClicked needs the full WidgetContent, not just ids. Until this load finishes
            // the list is empty, so onSaveClicked waits for it.
            allWidgets = widgets
            // Widgets already stored in customizationState.thermostats start selected; a null list
            // means none are preselected.
            val homepageInstanceIds = customizationState.thermostats?.map { it.widget.id }?.toSet() ?: emptySet()
            val ui = uiRepository.observeObject(ownerId).awaitSingleOrNull()!!
            // The object's theme resource is the fallback background for widgets that have no
            // background colour of their own.
            val bg = ui.interfaceAppearance.theme.resId
            val items = widgets.mapNotNull {
                buildWidgetItem(
                    widget = it,
                    defaultBg = bg,
                    isSelected = it.widget.id in homepageInstanceIds,
                )
            }
            // copy keeps any other fields of the old state and replaces only the list and the
            // limit flag.
            state.update { old ->
                old.copy(
                    widgets = items,
                    isFavouritesLimitEnabled = isOnline,
                )
            }
        }
    }

    /**
     * An unknown id leaves the state as is. Deselecting is never blocked; only selecting is
     * checked against the limit.
     */
    override fun onWidgetClick(id: Long) {
        state.update { old ->
            val item = old.widgets.find { it.id == id } ?: return@update old
            if (!item.isSelected) {
                val myFavouritesCount = old.widgets.count { it.isSelected }
                // This runs inside the update lambda, which can run again if state changed
                // concurrently, so the count is re-read on each attempt.
                val widgetFavouritesCount = favouritesRepository.countSecondaryWidgets()
                if (!favouritesRepository.isBelowThreshold(old.isFavouritesLimitEnabled, myFavouritesCount, widgetFavouritesCount)) {
                    showFavouritesLimitHint()
                    return@update old
                }
                // Selecting this one reaches the limit, so warn in advance
                if (old.isFavouritesLimitEnabled && myFavouritesCount + widgetFavouritesCount + 1 >= favouritesRepository.getThreshold()) {
                    showFavouritesLimitHint()
                }
            }
            old.copy(widgets = old.widgets.map { if (it.id == id) it.copy(isSelected = !it.isSelected) else it })
        }
    }

    override fun onCloseClicked() {
        // Runs in viewModelScope, so the navigation is cancelled if the view model is cleared
        // first.
        viewModelScope.launch {
            navigator.navigateBack()
        }
    }

    override fun onSaveClicked() {
        viewModelScope.launch(Dispatchers.Default) {
            loadJob?.join()
            val allSelected = state.value.widgets.filter { it.isSelected }.map { it.id }.toSet()
            // Already stored thermostats keep their stored order and come first; selected widgets
            // not yet among them follow in load order. Stored entries that are no longer selected
            // are dropped. Example: selected {1,2,3}, stored [3,1], loaded [1,2,3] gives [3,1,2]
            // with favouriteNumber 0, 1, 2.
            val thermostats = (customizationState.thermostats ?: emptyList()).filter { it.widget.id in allSelected }
            val thermostatWidgetIds = thermostats.map { it.widget.id }.toSet()
            val widgets = allWidgets.filter { it.widget.id in allSelected && it.widget.id !in thermostatWidgetIds }
            customizationState.setThermostats(
                (thermostats + widgets).mapIndexed { i, it ->
                    it.copy(widget = it.widget.copy(isFavourite = true, favouriteNumber = i))
                },
            )
            // Set after the new list is stored and before leaving the screen.
            customizationState.setConnected(true)
            navigator.navigateBack()
        }
    }

    private fun showFavouritesLimitHint() {
        // The hint passes the current threshold as its format argument.
        eventChannel.trySend(
            UiText.UiTextResource(
                R.string.edit_widget_label_favorites_limit_hint,
                listOf(favouritesRepository.getThreshold())
            ),
        )
    }

    private fun buildWidgetItem(
        widget: WidgetContent,
        defaultBg: Int,
        isSelected: Boolean,
    ): WidgetItem? {
        val address = widgetsVisibleDataRepository.getIdsExcluding(widget, emptyList())
        // Only one or two name parts make a title; otherwise the widget is skipped
        val namePart: String? = when (address.size) {
            // Example: parts ["Kitchen", "Light"] give the title "Kitchen • Light".
            1 -> address.first();2 -> address.first() + " \u2022 " + address[1];else -> null
        }
        val iconNames = widgetsVisibleDataRepository.getIds(widget).map {
            fontIconUnicodeResolver.getIcon(it)
        }
        val scene =
            widgetsVisibleDataRepository.findScene(widget)
        // The widget's own background colour wins over the object's theme.
        val bgColorResId = widget.widget.background?.color?.resId ?: defaultBg
        val bgTheme = resourcesRepository.theme(bgColorResId)!!
        // When the widget yields no icon names but has a scene, one fixed glyph is shown in the
        // scene's theme colours; with neither, the icon list is empty.
        val icons = if (iconNames.isEmpty() && scene != null) {
            val theme = resourcesRepository.theme(scene.resId)!!
            listOf(
                IconData(
                    "\ued41",
                    resourcesRepository.resolveColor(R.attr.colorPrimary, theme),
                    resourcesRepository.resolveColor(R.attr.colorPrimaryBackground, theme),
                ),
            )
        } else {
            iconNames.map {
                IconData(
                    it,
                    resourcesRepository.resolveColor(R.attr.colorPrimary, bgTheme),
                    resourcesRepository.resolveColor(R.attr.colorPrimaryBackground, bgTheme),
                )
            }
        }
        // A null result is dropped by mapNotNull in observeState.
        return namePart?.let { WidgetItem(widget.widget.id, it, icons, isSelected) }
    }

    /**
     * A cold flow that maps each upstream State to a list of screen items; stateIn collects it.
     */
    private class WidgetsFlow(
        private val upstream: Flow<State>,
        private val favouritesRepository: WidgetSync,
    ) : Flow<List<WidgetPickerScreenItem>> {
        override suspend fun collect(collector: FlowCollector<List<WidgetPickerScreenItem>>) {
            upstream.collect(
                WidgetsCollector(
                    collector = collector,
                    favouritesRepository = favouritesRepository,
                ),
            )
        }
    }

    private class WidgetsCollector(
        private val collector: FlowCollector<List<WidgetPickerScreenItem>>,
        private val favouritesRepository: WidgetSync,
    ) : FlowCollector<State> {
        override suspend fun emit(value: State) {
            val myFavouritesCount = value.widgets.count { it.isSelected }
            val widgetFavouritesCount = favouritesRepository.countSecondaryWidgets()
            // canAdd is computed once per State and applies to every unselected item.
            val canAdd = favouritesRepository.isBelowThreshold(value.isFavouritesLimitEnabled, myFavouritesCount, widgetFavouritesCount)
            collector.emit(
                value.widgets.map {
                    WidgetPickerScreenItem(
                        id = it.id,
                        name = it.name,
                        icons = it.icons.map { icon ->
                            PickerItemIconData(
                                icon.fontIconUnicode,
                                icon.colorResId,
                                icon.backgroundColorResId,
                            )
                        },
                        isSelected = it.isSelected,
                        isEnabled = it.isSelected || canAdd,
                    )
                },
            )
        }
    }

    /**
     * Held in the state flow; copied, never mutated, on every change.
     */
    data class State(
        val widgets: List<WidgetItem> = emptyList(),
        val isFavouritesLimitEnabled: Boolean = true,
    )

    data class WidgetItem(
        val id: Long,
        val name: String,
        val icons: List<IconData>,
        val isSelected: Boolean,
    )

    /**
     * The two colour fields hold whatever resolveColor returned for the chosen theme.
     */
    data class IconData(
        val fontIconUnicode: String,
        val colorResId: Int,
        val backgroundColorResId: Int,
    )

    companion object {
        /**
         * Builds a factory that captures ownerId so the view model can be created through
         * ViewModelProvider.
         */
        fun provideFactory(
            assistedFactory: AssistedFactory,
            ownerId: Long,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // modelClass is ignored. Every request gets a WidgetPickerViewModel2 for this ownerId.
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
            ): T = assistedFactory.create(ownerId) as T
        }
    }

    interface AssistedFactory {
        /**
         * Receives only ownerId; the implementation must supply the constructor's other
         * dependencies.
         */
        fun create(ownerId: Long): WidgetPickerViewModel2
    }
}
