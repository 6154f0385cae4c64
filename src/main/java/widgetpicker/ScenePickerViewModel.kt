/*
 * Backs a scene picker in which the user marks scenes as favourites and saves them into the shared
 * session state. observeState loads the objects for the widget id, keeps those that pass the scene
 * filter and marks the ones already in customizationState.notifications as selected. It then
 * publishes them as SceneItem entries in the State flow. onWidgetClick toggles an item inside that
 * flow, and uiState turns each State into picker items through SceneStateFlow and
 * SceneStateCollector. onSaveClicked waits for the load job, rebuilds the favourites list and
 * navigates away, while limit hints travel through a conflated channel exposed as events.
 */
package widgetpicker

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
import app.ui2.BaseViewModel
import app.ui2.UiText
import app.widget.sync.WidgetSync

import com.velretec.mygrenton.R

import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import ui2.ObjectRepository

class ScenePickerViewModel @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val widgetsVisibleDataRepository: WidgetMapper,
    private val resourcesRepository: ResourcesRepository,
    private val customizationState: SessionState,
    private val favouritesRepository: WidgetSync,
    private val navigator: Navigator,
    @Assisted private val widgetId: Long,
) : BaseViewModel(), WidgetPickerViewModel {

    @AssistedFactory
    interface Factory {
        fun create(widgetId: Long): ScenePickerViewModel
    }

    companion object {
        /**
         * The returned factory ignores modelClass and always builds a ScenePickerViewModel for the
         * given widget id, so the unchecked cast only holds when that class, or a supertype of it,
         * is requested.
         */
        fun provideFactory(
            assistedFactory: Factory,
            widgetId: Long,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(widgetId) as T
            }
        }
    }

    /**
     * Single source for uiState, and the list that onSaveClicked reads the selection from.
     */
    private val state = MutableStateFlow(State())
    val _state get() = state
    /**
     * Stays empty until the job from observeState assigns it, which is why onSaveClicked joins
     * that job first.
     */
    private var scenes: List<WidgetContent> = emptyList()
    private var loadJob: Job? = null
    /**
     * CONFLATED keeps only the newest unread hint, and trySend never suspends, so a second hint
     * sent before collection replaces the first.
     */
    private val eventChannel = Channel<UiText>(Channel.CONFLATED)

    override val events: Flow<UiText> = eventChannel.receiveAsFlow()

    /**
     * Eagerly starts collecting in viewModelScope at construction, so the initial State() is
     * mapped right away and picker items appear as soon as loading updates the state.
     */
    override val uiState: StateFlow<List<WidgetPickerScreenItem>> = SceneStateFlow(_state, this)
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
    override val titleResId: Int = R.string.customize_home_label_scenes

    override fun onWidgetClick(sceneId: Long) {
        // An unknown id returns the state unchanged. Deselecting skips every limit check, so it is
        // always allowed.
        state.update { currentState ->
            val scene = currentState.scenes.find { it.id == sceneId } ?: return@update currentState

            if (!scene.isSelected) {
                val selectedCount = currentState.scenes.count { it.isSelected }
                val primaryCount = favouritesRepository.countPrimaryWidgets()
                // When the repository reports the count is not below its threshold, the click is
                // refused, the hint is shown and nothing toggles.
                if (!favouritesRepository.isBelowThreshold(
                        isFavouritesLimitEnabled = currentState.isFavouritesLimitEnabled,
                        selectedCount = selectedCount,
                        primaryCount = primaryCount,
                    )
                ) {
                    showFavouritesLimitHint()
                    return@update currentState
                }

                // The selection is allowed, but this is the item that reaches the limit. For
                // example, with a threshold of 6, 3 selected and 2 primary, 3 + 2 + 1 = 6 >= 6, so
                // the item is selected and the hint is also shown. This only happens when the
                // limit is enabled.
                if (currentState.isFavouritesLimitEnabled &&
                    (selectedCount + primaryCount + 1) >= favouritesRepository.getThreshold()
                ) {
                    showFavouritesLimitHint()
                }
            }

            val newScenes = currentState.scenes.map {
                if (it.id == sceneId) it.copy(isSelected = !it.isSelected) else it
            }
            currentState.copy(scenes = newScenes)
        }
    }

    override fun onCloseClicked() {
        viewModelScope.launch {
            navigator.navigate()
        }
    }

    override fun observeState(owner: LifecycleOwner) {
        // The job is kept so onSaveClicked can join it. Calling this again replaces the reference,
        // so only the latest load is waited for.
        loadJob = viewModelScope.launch(Dispatchers.Main) {

            val favouritesEnabled = uiRepository.isIpClu(widgetId)

            val allWidgets = uiRepository.listObjectIds(widgetId)
            // Kept in a field because onSaveClicked copies new favourites from these full
            // WidgetContent objects, not from the UI items.
            scenes = allWidgets.filter { content ->
                SceneWidgetFilter.isSceneWidget(content.widget.type)
            }
            // A null notifications list is treated as having no current favourites.
            val selectedIds = customizationState.notifications?.map { it.widget.id }?.toSet()
                ?: emptySet()

            // mapNotNull drops scenes that buildSceneItem rejects, so the state can hold fewer
            // items than the scenes field.
            val sceneItems = scenes.mapNotNull { content ->
                buildSceneItem(content, selectedIds.contains(content.widget.id))
            }

            _state.update {
                it.copy(
                    scenes = sceneItems,
                    isFavouritesLimitEnabled = favouritesEnabled,
                )
            }
        }
    }

    override fun onSaveClicked() {
        viewModelScope.launch(Dispatchers.Main) {
            // A null job, meaning loading never started, is skipped, and saving then works from
            // the empty defaults.
            loadJob?.join()
            val selectedIds = _state.value.scenes
                .filter { it.isSelected }
                .map { it.id }
                .toSet()

            val originalNotifications = customizationState.notifications ?: emptyList()
            // Only entries whose widget id is still selected survive, and they keep their original
            // order.
            val existingNotifications = originalNotifications.filter {
                selectedIds.contains(it.widget.id)
            }
            val existingIds = existingNotifications.map { it.widget.id }.toSet()

            // Newly selected scenes are appended after the existing favourites
            val newScenes = scenes
                .filter { selectedIds.contains(it.widget.id) && !existingIds.contains(it.widget.id) }

            // Positions are renumbered from zero across old and new entries. For example, existing
            // [A, C] plus new [D] gives A=0, C=1, D=2, each marked isFavourite.
            val allNotifications = (existingNotifications + newScenes).mapIndexed { index, item ->
                item.copy(
                    widget = item.widget.copy(
                        isFavourite = true,
                        favouriteNumber = index
                    )
                )
            }

            // Writes the rebuilt list back to the shared session state before navigating away.
            customizationState.notifications = allNotifications
            customizationState.isConnected = true

            navigator.navigate()
        }
    }

    /**
     * Returns null when getIdsExcluding yields anything other than one or two names, or when
     * findScene or getTheme returns null. Two names are joined with a bullet: ["Hall", "Evening"]
     * becomes "Hall • Evening".
     */
    private fun buildSceneItem(content: WidgetContent, isSelected: Boolean): SceneItem? {
        val excludedNames = widgetsVisibleDataRepository.getIdsExcluding(content, emptyList())
        val displayName = when (excludedNames.size) {
            1 -> excludedNames.first()
            2 -> "${excludedNames.first()} • ${excludedNames[1]}"
            else -> null
        }

        // The resId from findScene selects a theme, and both icon colours are read from that
        // theme's attributes.
        val themeColor = widgetsVisibleDataRepository.findScene(content) ?: return null
        val theme = resourcesRepository.getTheme(themeColor.resId) ?: return null
        val iconData = IconData(
            fontIconUnicode = "\ued41",
            colorResId = resourcesRepository.getThemeColor(
                resourceId = R.attr.colorPrimary,
                theme = theme
            ),
            backgroundColorResId = resourcesRepository.getThemeColor(
                resourceId = R.attr.colorPrimaryBackground,
                theme = theme
            )
        )

        // The theme lookups above run even when displayName is null; the item is then dropped
        // here.
        return displayName?.let {
            SceneItem(
                id = content.widget.id,
                name = it,
                icon = iconData,
                isSelected = isSelected
            )
        }
    }

    /**
     * The threshold is passed as the format argument of the hint string.
     */
    private fun showFavouritesLimitHint() {
        eventChannel.trySend(
            UiText.UiTextResource(
                R.string.edit_widget_label_favorites_limit_hint,
                listOf(favouritesRepository.getThreshold())
            )
        )
    }

    /**
     * isFavouritesLimitEnabled defaults to true until observeState replaces it with the loaded
     * value.
     */
    data class State(
        val scenes: List<SceneItem> = emptyList(),
        val isFavouritesLimitEnabled: Boolean = true,
    )

    data class SceneItem(
        val id: Long,
        val name: String,
        val icon: IconData,
        val isSelected: Boolean,
    )

    data class IconData(
        val fontIconUnicode: String,
        val colorResId: Int,
        val backgroundColorResId: Int,
    )

    private class SceneStateCollector(
        private val downstream: FlowCollector<List<WidgetPickerScreenItem>>,
        private val viewModel: ScenePickerViewModel,
    ) : FlowCollector<State> {

        /**
         * The threshold check is computed once per emitted State and shared by every item, which
         * means the repository's primary count is read again on each state change.
         */
        override suspend fun emit(state: State) {
            val selectedCount = state.scenes.count { it.isSelected }
            val primaryCount = viewModel.favouritesRepository.countPrimaryWidgets()

            val isBelowThreshold = viewModel.favouritesRepository.isBelowThreshold(
                isFavouritesLimitEnabled = state.isFavouritesLimitEnabled,
                selectedCount = selectedCount,
                primaryCount = primaryCount,
            )

            val uiItems = state.scenes.map { item ->
                WidgetPickerScreenItem(
                    id = item.id,
                    name = item.name,
                    icons = listOf(
                        PickerItemIconData(
                            fontIconUnicode = item.icon.fontIconUnicode,
                            colorResId = item.icon.colorResId,
                            backgroundColorResId = item.icon.backgroundColorResId,
                        )
                    ),
                    isSelected = item.isSelected,
                    isEnabled = item.isSelected || isBelowThreshold,
                )
            }
            downstream.emit(uiItems)
        }
    }

    /**
     * A cold adapter that wraps each collector in a SceneStateCollector on every collect, turning
     * each upstream State into one list of picker items.
     */
    private class SceneStateFlow(
        private val upstream: Flow<State>,
        private val viewModel: ScenePickerViewModel,
    ) : Flow<List<WidgetPickerScreenItem>> {

        override suspend fun collect(collector: FlowCollector<List<WidgetPickerScreenItem>>) {
            upstream.collect(SceneStateCollector(collector, viewModel))
        }
    }
}
