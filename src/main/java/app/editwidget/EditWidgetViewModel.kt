/*
 * Backs a screen that edits one widget, chosen by the assisted widgetId. onCreate loads the widget
 * through the customization controller, takes per-component labels and icon ids from the mapper,
 * and fills one MutableStateFlow of State. onResume reloads only the icon ids and refreshes the
 * icon of the selected component. User actions emit the new state first and then persist it with
 * transformWidget or updateWidget, while screen changes go through the Navigator. The lists
 * iconNames and iconUnicodes are parallel, so selectedComponent indexes both.
 */
package app.editwidget

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.editor.nav.FavouritesNavigation
import app.editor.nav.WidgetEditNavigation
import app.editor.nav.WidgetNavigation
import app.resources.UnicodeIconManager
import app.dalnora.WidgetMapper
import app.navigation.Navigator
import app.resources.ResourcesRepository
import app.ui2.BaseViewModel
import app.widget.sync.WidgetSync
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import widget.theme.WidgetCustomizationController
import widget.theme.resolveWidgetTheme

class EditWidgetViewModel @AssistedInject constructor(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val widgetsVisibleDataRepository: WidgetMapper,
    private val widgetEditRepository: WidgetCustomizationController,
    private val resourcesRepository: ResourcesRepository,
    private val favouritesRepository: WidgetSync,
    private val navigator: Navigator,
    @Assisted private val widgetId: Long
) : BaseViewModel() {

    /**
     * Single source of screen state; every change copies the current value, so fields not named in
     * a copy keep their values.
     */
    private val state = MutableStateFlow(State())
    /**
     * Icon ids per component, read by updateIconAt; replaced on every onResume.
     */
    private var iconUnicodes: List<String?>? = null
    /**
     * Labels per component, set once in onCreate; kept mutable because updateWidgetLabel writes
     * into it in place.
     */
    private var iconNames: MutableList<String?>? = null

    fun getState() = state

    override fun onCreate(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            val wwc = widgetEditRepository.loadWidgetById(widgetId)
            val pageName = uiRepository.fetchCluster(wwc.widget.pageId)!!.name!!
            iconNames = widgetsVisibleDataRepository.getIdsExcluding(wwc, emptyList()).toMutableList()
            iconUnicodes = widgetsVisibleDataRepository.getIds(wwc)

            // Exactly two labels turn on both the component switcher and the general header; one
            // or three labels leave both hidden.
            val showMultipleComponent = iconNames?.size == 2
            val resolvedTheme = resourcesRepository.resolveWidgetTheme(wwc)
            val interfaceId = uiRepository.fetchCluster(wwc.widget.pageId)!!.interfaceId
            // Stored as isFavouriteLimitReached, which setFavourite checks before allowing a new
            // favourite.
            val isLimitReachedFavourites = favouritesRepository.needsRefresh(interfaceId)

            state.emit(
                state.value.copy(
                    pageName = pageName,
                    displayOnPage = wwc.widget.isVisible,
                    isFavourite = wwc.widget.isFavourite,
                    isFavouriteLimitReached = isLimitReachedFavourites,
                    favouritesLimit = favouritesRepository.getThreshold(),
                    showComponentSwitcher = showMultipleComponent,
                    showGeneralHeader = showMultipleComponent,
                    colorName = resolvedTheme.colorName,
                    widgetColor = resolvedTheme.widgetColor,
                    widgetBackgroundColor = resolvedTheme.widgetBackgroundColor
                )
            )

            // Runs after the first emit, so label and icon start at component 0, matching the
            // default selectedComponent.
            updateIconAt(0)
        }
    }

    override fun onResume(owner: LifecycleOwner) {
        viewModelScope.launch(Dispatchers.Default) {
            // If the widget is not found, nothing is refreshed; iconNames is never reloaded here,
            // so label edits made before leaving the screen are kept.
            val wwc = widgetEditRepository.findWidgetById(widgetId) ?: return@launch
            iconUnicodes = widgetsVisibleDataRepository.getIds(wwc)
            // Uses the current selection, so returning from component settings shows that
            // component's possibly changed icon.
            updateIconAt(state.value.selectedComponent)
        }
    }

    /**
     * An index past the end, or lists not yet loaded, give an empty label and icon name and pass
     * null to the resolver; for example, index 1 with a one-element list gives label "".
     */
    private suspend fun updateIconAt(index: Int) {
        val unicode = iconUnicodes?.getOrNull(index)
        val name = iconNames?.getOrNull(index)
        state.emit(
            state.value.copy(
                widgetLabel = name ?: "",
                widgetIconName = unicode ?: "",
                widgetIconUnicode = fontIconUnicodeResolver.getIcon(unicode)
            )
        )
    }

    fun setSelectedComponent(index: Int) {
        viewModelScope.launch {
            // The new index is emitted first, so the copy made inside updateIconAt keeps it.
            state.emit(state.value.copy(selectedComponent = index))
            updateIconAt(index)
        }
    }

    fun setDisplayOnPage(displayOnPage: Boolean) {
        viewModelScope.launch(Dispatchers.Default) {
            state.emit(state.value.copy(displayOnPage = displayOnPage))
            widgetEditRepository.transformWidget(widgetId) {
                it.copy(widget = it.widget.copy(isVisible = displayOnPage))
            }
        }
    }

    fun openComponentSettings() {
        viewModelScope.launch {
            navigator.navigate(
                WidgetEditNavigation.create(
                    widgetId = widgetId,
                    selectedComponent = state.value.selectedComponent
                )
            )
        }
    }

    fun setFavourite(isFavourite: Boolean) {
        // Blocks only turning a favourite on when the widget is not already one and the limit is
        // reached; unfavouriting always passes. With the limit reached, false→true is ignored, but
        // true→false is saved.
        if (isFavourite && !state.value.isFavourite && state.value.isFavouriteLimitReached) {
            return
        }

        viewModelScope.launch(Dispatchers.Default) {
            state.emit(state.value.copy(isFavourite = isFavourite))
            widgetEditRepository.transformWidget(widgetId) {
                it.copy(widget = it.widget.copy(isFavourite = isFavourite))
            }
        }
    }

    fun openWidgetPage() {
        viewModelScope.launch {
            navigator.navigate(
                WidgetNavigation.create(
                    widgetId = widgetId
                )
            )
        }
    }

    fun saveWidget() {
        viewModelScope.launch(Dispatchers.Default) {
            // Saves the labels currently held in iconNames, including in-place edits, then leaves
            // the screen.
            widgetEditRepository.updateWidget(widgetId, iconNames!!)
            navigator.navigateBack()
        }
    }

    fun discardChanges() {
        viewModelScope.launch {
            widgetEditRepository.commitChanges()
            navigator.navigateBack()
        }
    }

    fun updateWidgetLabel(widgetName: String) {
        // Runs synchronously on the caller's thread, unlike the other actions, so the text field
        // sees its value at once.
        state.update {
            it.copy(widgetLabel = widgetName)
        }

        val labels = iconNames ?: return
        // Overwrites the selected component's entry in the shared list, then hands the whole list
        // to withLabels; an index at or past the list size throws.
        labels[state.value.selectedComponent] = widgetName
        widgetEditRepository.transformWidget(widgetId) { wwc ->
            widgetsVisibleDataRepository.withLabels(wwc, labels)
        }
    }

    fun openFavouritesPage() {
        viewModelScope.launch {
            navigator.navigate(
                FavouritesNavigation.create(
                    widgetId = widgetId
                )
            )
        }
    }

    @AssistedFactory
    interface ViewModelFactory {
        fun create(widgetId: Long): EditWidgetViewModel
    }

    /**
     * Everything the screen renders; the defaults show until onCreate emits.
     */
    data class State(
        val widgetLabel: String = "",
        val widgetIconName: String? = null,
        val widgetIconUnicode: String? = null,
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

    companion object {
        /**
         * Lets ViewModelProvider build this model with a runtime widgetId; modelClass is ignored,
         * so the unchecked cast holds only when EditWidgetViewModel is requested.
         */
        fun provideFactory(assistedFactory: ViewModelFactory, widgetId: Long): ViewModelProvider.Factory {
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST", "SafeCast")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return assistedFactory.create(widgetId) as T
                }
            }
        }
    }
}
