/*
 * Drives a scene-editing screen. onCreate loads the widget for sceneId, derives its labels, page
 * name, background, theme and favourite limit, and publishes them through one MutableStateFlow of
 * State. The setters change state first and then push the same change into the widget through
 * transformWidget. saveAndClose writes the collected labels back and leaves the screen. The labels
 * list is shared between onCreate, which fills it, and setSceneLabel, setSelectedComponent and
 * saveAndClose, which read it, so those three depend on onCreate having finished.
 */
package app.scene2

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.editor.nav.FavouritesNavigation
import app.editor.nav.SceneNavigation
import app.editor.nav.WidgetNavigation
import app.dalnora.WidgetMapper
import app.model.WidgetContent
import app.navigation.Navigator
import app.resources.ResourcesRepository
import app.scene.SceneBackgrounds
import app.ui2.BaseViewModel
import app.widget.sync.WidgetSync
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import ui2.ObjectRepository
import widget.theme.WidgetCustomizationController
import widget.theme.resolveWidgetTheme

/** ViewModel for the "Edit Scene" screen. */
class EditSceneViewModel(
    private val uiRepository: ObjectRepository,
    private val widgetsVisibleDataRepository: WidgetMapper,
    private val widgetEditRepository: WidgetCustomizationController,
    private val resourcesRepository: ResourcesRepository,
    private val favouritesRepository: WidgetSync,
    private val sceneBackgroundResolver: SceneBackgrounds,
    private val navigator: Navigator,
    private var sceneId: Long,
) : BaseViewModel() {

    /**
     * Null until onCreate loads it. It holds one label per component and is indexed by selectedComponent.
     */
    private var labels: MutableList<String?>? = null
    /**
     * Every method and lifecycle callback writes here by copying the current value, so each one
     * changes only the fields it owns.
     */
    val state = MutableStateFlow(State())

    /**
     * Until onCreate emits, the UI sees these defaults: empty strings, displayOnPage true, no
     * favourite and null colors.
     */
    data class State(
        val sceneLabel: String = "",
        val backgroundName: String = "",
        val backgroundResId: Int = 0,
        val pageName: String = "",
        val displayOnPage: Boolean = true,
        val isFavourite: Boolean = false,
        val isFavouriteLimitReached: Boolean = false,
        val favouritesLimit: Int = 0,
        val showComponentSwitcher: Boolean = false,
        val selectedComponent: Int = 0,
        val showGeneralHeader: Boolean = false,
        val colorName: String = "",
        val widgetColor: Int? = null,
        val widgetBackgroundColor: Int? = null,
    )

    /**
     * provideFactory wraps this so that ViewModelProvider can build the view model bound to a
     * given id.
     */
    interface AssistedFactory {
        fun createViewModel(id: Long): EditSceneViewModel
    }

    companion object {
        fun provideFactory(assistedFactory: AssistedFactory, id: Long): ViewModelProvider.Factory {
            return ViewModelFactory(assistedFactory, id)
        }

        /**
         * It takes the view model explicitly because, as a companion member, it can reach the
         * private widgetsVisibleDataRepository. It returns the content with the whole label list
         * applied, not only the entry that changed.
         */
        private fun applyLabels(
            viewModel: EditSceneViewModel,
            labels: List<String?>,
            wwc: WidgetContent
        ): WidgetContent {
            return viewModel.widgetsVisibleDataRepository.withLabels(wwc, labels)
        }

        private class ViewModelFactory(
            private val assistedFactory: AssistedFactory,
            private val id: Long,
        ) : ViewModelProvider.Factory {
            /**
             * modelClass is ignored and createViewModel(id) is always returned. The cast is
             * unchecked, so this only works when the requested class is EditSceneViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return assistedFactory.createViewModel(id) as T
            }
        }
    }

    fun navigateToScene() {
        viewModelScope.launch {
            navigator.navigate(SceneNavigation.create(sceneId))
        }
    }

    fun navigateToCustomization() {
        viewModelScope.launch {
            navigator.navigate(FavouritesNavigation.create(sceneId))
        }
    }

    /**
     * The state is emitted before the widget is transformed, so the UI reflects the toggle even
     * while the repository write is still running.
     */
    fun setDisplayOnPage(displayOnPage: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            state.emit(state.value.copy(displayOnPage = displayOnPage))
            widgetEditRepository.transformWidget(sceneId) {
                it.copy(widget = it.widget.copy(isVisible = displayOnPage))
            }
        }
    }

    fun setFavourite(isFavourite: Boolean) {
        val hasLimit = state.value.isFavouriteLimitReached
        val currentlyFavourite = state.value.isFavourite
        // Only turning a favourite on is blocked, and only while the limit is reached. For
        // example, a request for true while the scene is not a favourite and the limit is reached
        // returns with no change. Clearing a favourite always passes.
        if (isFavourite && !currentlyFavourite && hasLimit) return
        viewModelScope.launch(Dispatchers.Default) {
            state.emit(state.value.copy(isFavourite = isFavourite))
            widgetEditRepository.transformWidget(sceneId) { wwc ->
                wwc.copy(widget = wwc.widget.copy(isFavourite = isFavourite))
            }
        }
    }

    fun navigateBack() {
        viewModelScope.launch {
            navigator.navigate(WidgetNavigation.create(sceneId))
        }
    }

    fun saveAndClose() {
        viewModelScope.launch(Dispatchers.Default) {
            // onCreate must have run first, because labels stays null until then and this assertion would
            // throw.
            widgetEditRepository.updateWidget(sceneId, labels!!)
            // Navigation waits until updateWidget has returned, so the screen closes only after
            // the labels are written.
            navigator.navigateBack()
        }
    }

    /**
     * It commits the pending changes in widgetEditRepository and then navigates back. Both run in
     * order in viewModelScope.
     */
    fun clearEditCache() {
        viewModelScope.launch {
            widgetEditRepository.commitChanges()
            navigator.navigateBack()
        }
    }

    /**
     * Unlike the other setters, this runs directly on the caller's thread, with no coroutine.
     */
    fun setSceneLabel(name: String) {
        state.update { it.copy(sceneLabel = name) }
        // Until onCreate has loaded labels, only the state changes and the widget is left untouched. The
        // new name replaces the entry at selectedComponent, so that index must be valid for
        // labels.
        val labels = labels ?: return
        labels[state.value.selectedComponent] = name
        // The edited list is shared with saveAndClose, so this in-place change is also what a
        // later save writes.
        widgetEditRepository.transformWidget(sceneId) { wwc ->
            applyLabels(this, labels, wwc)
        }
    }

    fun setSelectedComponent(index: Int) {
        viewModelScope.launch {
            val currentState = state.value
            // An index outside labels, or labels still null, gives an empty label. For example,
            // with labels ["A", "B"], index 1 shows "B" and index 2 shows "".
            val sceneLabel = labels?.getOrNull(index).orEmpty()
            state.emit(currentState.copy(selectedComponent = index, sceneLabel = sceneLabel))
        }
    }

    /**
     * Both fetchCluster calls and the page name are asserted non-null. If either is missing, the
     * coroutine throws before emitting and state keeps its defaults.
     */
    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            val widget = widgetEditRepository.loadWidgetById(sceneId)
            val pageName = uiRepository.fetchCluster(widget.widget.pageId)!!.name!!
            // Calling it with an empty exclusion list keeps every id. The mutable copy becomes
            // labels, which setSceneLabel then edits by index.
            val ids = widgetsVisibleDataRepository.getIdsExcluding(widget, emptyList()).toMutableList()
            labels = ids
            // Exactly two labels turn on both the component switcher and the general header. One
            // label, or three or more, leaves both hidden.
            val hasMultipleLabels = ids.size == 2
            val backgroundName = widget.widget.background?.name.orEmpty()
            val backgroundResId = sceneBackgroundResolver.resIdFor(backgroundName)
            val theme = resourcesRepository.resolveWidgetTheme(widget)
            // fetchCluster is called again here to get the interface id. Whether the favourite
            // limit is reached depends on needsRefresh for that id.
            val hasPreviousFavourites = favouritesRepository.needsRefresh(
                uiRepository.fetchCluster(widget.widget.pageId)!!.interfaceId
            )
            // The first label is shown first, which matches the default selectedComponent of 0. If
            // there are no ids, it is empty.
            val sceneLabel = labels?.getOrNull(0).orEmpty()
            state.emit(
                state.value.copy(
                    sceneLabel = sceneLabel,
                    isFavourite = widget.widget.isFavourite,
                    displayOnPage = widget.widget.isVisible,
                    isFavouriteLimitReached = hasPreviousFavourites,
                    favouritesLimit = favouritesRepository.getThreshold(),
                    showComponentSwitcher = hasMultipleLabels,
                    showGeneralHeader = hasMultipleLabels,
                    backgroundName = backgroundName,
                    backgroundResId = backgroundResId,
                    pageName = pageName,
                    colorName = theme.colorName,
                    widgetColor = theme.widgetColor,
                    widgetBackgroundColor = theme.widgetBackgroundColor,
                )
            )
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            // Unlike onCreate, this skips a missing widget instead of failing. It refreshes only
            // background and theme, so label, favourite and visibility edits already in state are
            // kept.
            val widget = widgetEditRepository.findWidgetById(sceneId) ?: return@launch
            // This is the same background and theme derivation as in onCreate, so the two must
            // stay in step for resumed screens to match freshly created ones.
            val backgroundName = widget.widget.background?.name.orEmpty()
            val backgroundResId = sceneBackgroundResolver.resIdFor(backgroundName)
            val theme = resourcesRepository.resolveWidgetTheme(widget)
            state.emit(
                state.value.copy(
                    backgroundName = backgroundName,
                    backgroundResId = backgroundResId,
                    colorName = theme.colorName,
                    widgetColor = theme.widgetColor,
                    widgetBackgroundColor = theme.widgetBackgroundColor,
                )
            )
        }
    }
}
