/*
 * Backs a page customization screen: it loads a page and its widgets from the repository, turns
 * them into display rows, and lets the user reorder them, show or hide them, and open editors.
 * Each edit is written both to the `state` flow and to the shared SessionState, whose session and
 * devices act as the working copy, while defaultPage and previousWidgets hold the loaded baseline.
 * updateHasChanges compares the working copy with that baseline and reports the result through
 * setConnected. onSaveClicked reloads the baseline and then rebuilds the state, and that order
 * matters because the fallbacks in refreshState read the freshly loaded fields. Bottom sheets are
 * requested by putting a route into the state, and snackbar texts are sent through a conflated
 * channel.
 */
package customize

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.editor.nav.EditHeaderRoute
import app.editor.nav.EditPageDetailsRoute
import app.editor.nav.EditSceneRoute
import app.editor.nav.EditWidgetRoute
import app.editor.nav.HeaderRoute
import app.dalnora.SessionState
import app.dalnora.WidgetMapper
import app.model.Page
import app.model.WidgetContent
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.picker.PickerItemIconData
import app.resources.ResourcesRepository
import app.resources.UnicodeIconManager
import app.ui2.BaseViewModel
import app.ui2.UiText
import app.widget4.WidgetType2
import com.velretec.mygrenton.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ui2.ObjectRepository
import kotlinx.coroutines.rx2.awaitSingleOrNull

class CustomizePageViewModel(
    private val uiRepository: ObjectRepository,
    private val fontIconUnicodeResolver: UnicodeIconManager,
    private val widgetsVisibleDataRepository: WidgetMapper,
    private val resourcesRepository: ResourcesRepository,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    private var pageId: Long,
) : BaseViewModel() {

    /**
     * Baseline copies from the repository; they serve as fallbacks when the session holds nothing
     * and as the reference for change detection.
     */
    private var defaultPage: Page? = null
    private var previousWidgets: List<WidgetContent>? = null

    val state: MutableStateFlow<State> = MutableStateFlow(State())

    /**
     * CONFLATED keeps only the newest undelivered message, so repeated taps before collection
     * yield a single snackbar.
     */
    private val eventChannel = Channel<UiText>(Channel.CONFLATED)
    val eventFlow: Flow<UiText> = eventChannel.receiveAsFlow()

    private suspend fun loadPageData() {
        defaultPage = uiRepository.fetchCluster(pageId)
        previousWidgets = uiRepository.observeObjectAndLeds(pageId).awaitSingleOrNull()
    }

    private suspend fun refreshState() {
        // If no page can be resolved, or its theme id is missing, the state is left untouched.
        val currentPage = resolveCurrentPage() ?: return
        val areChanges = uiRepository.checkIpCluFixed(currentPage.interfaceId)
        val pageData =
            PageVm(currentPage.name ?: "", fontIconUnicodeResolver.getIcon(currentPage.icon))
        val pageIcon = loadPageIcon(currentPage.interfaceId) ?: return
        val pageWidgets = getPageWidgets()
        val widgets = pageWidgets?.mapNotNull { buildWidget(it, pageIcon) } ?: emptyList()
        // the limit counts all widgets of the page, including those that could not be built
        val widgetCount = pageWidgets?.size ?: 0
        // The add button stays enabled whenever checkIpCluFixed returns false; otherwise it needs
        // fewer than 30 widgets, so 29 keeps it on and 30 turns it off.
        state.update { it.copy(pageData = pageData, widgets = widgets, isAddHeaderEnabled = !areChanges || widgetCount < 30) }
    }

    private fun resolveCurrentPage(): Page? {
        // setSession runs only when the session is null; it stores the zone with a matching id, or
        // else defaultPage, even when that is null.
        return customizationState.session
            ?: (customizationState.zones?.find { it.id == pageId } ?: defaultPage)
                .also { customizationState.setSession(it) }
    }

    private suspend fun loadPageIcon(currentPageId: Long): Int? {
        return uiRepository.observeObject(currentPageId).awaitSingleOrNull()?.interfaceAppearance?.theme?.resId
    }

    private fun buildWidget(w: WidgetContent, pageIcon: Int): Widget? {
        val name =
            widgetsVisibleDataRepository.getIdsExcluding(w, emptyList()).let { names ->
                when (names.size) {
                    1 -> names.first()
                    2 -> "${names.first()} • ${names[1]}"
                    else -> null
                }
            }
        val icons =
            widgetsVisibleDataRepository.getIds(w).map { id ->
                fontIconUnicodeResolver.getIcon(id)
            }
        val scene = widgetsVisibleDataRepository.findScene(w)
        // The widget's own background colour wins over the page theme; if that theme id cannot be
        // resolved, the widget is skipped.
        val themeId = w.widget.background?.color?.resId ?: pageIcon
        val theme =
            resourcesRepository.themeFor(themeId) ?: return null

        val iconData =
            if (icons.isEmpty() && scene != null) {
                val sceneTheme = resourcesRepository.themeFor(scene.resId) ?: return null
                listOf(
                    PickerItemIconData(
                        "\ued41",
                        resourcesRepository.resolveAttr(R.attr.colorPrimary, sceneTheme),
                        resourcesRepository.resolveAttr(
                            R.attr.colorPrimaryBackground,
                            sceneTheme
                        ),
                    ),
                )
            } else {
                icons.map { icon ->
                    PickerItemIconData(
                        icon,
                        resourcesRepository.resolveAttr(R.attr.colorPrimary, theme),
                        resourcesRepository.resolveAttr(
                            R.attr.colorPrimaryBackground,
                            theme
                        ),
                    )
                }
            }
        return name?.let {
            Widget(
                id = w.widget.id,
                isChecked = w.widget.isVisible,
                name = it,
                icons = iconData,
                isHeader = w.widget.type == WidgetType2.HEADER,
                isScene = w.widget.type == WidgetType2.SCENE || w.widget.type == WidgetType2.SCENE_DOUBLE,
            )
        }
    }

    fun moveWidget(fromPosition: Int, toPosition: Int) {
        // The displayed list is reordered by index, and this page's entries in devices follow it
        // by widget id. removeAt throws if fromPosition is out of range.
        val widgets = state.value.widgets.toMutableList()
        val toMutableList = widgets.removeAt(fromPosition)
        widgets.add(toPosition, toMutableList)
        state.update { it.copy(widgets = widgets) }
        customizationState.devices?.let { originals ->
            val widgetsToReorder = originals.filter { it.widget.pageId == pageId }.toMutableList()
            val dataToKeep = originals.filter { it.widget.pageId != pageId }
            val movedIndex = widgetsToReorder.indexOfFirst { it.widget.id == toMutableList.id }
            if (movedIndex >= 0) {
                val moved = widgetsToReorder.removeAt(movedIndex)
                // The moved item is placed after its new left neighbour, or before its right
                // neighbour when it now sits first. Example: moving 0→2 in [A,B,C] gives [B,C,A],
                // so A goes right after C. A neighbour missing from devices yields index 0.
                val afterId = widgets.getOrNull(toPosition - 1)?.id
                val beforeId = widgets.getOrNull(toPosition + 1)?.id
                val target = if (afterId != null) widgetsToReorder.indexOfFirst { it.widget.id == afterId } + 1
                else widgetsToReorder.indexOfFirst { it.widget.id == beforeId }.coerceAtLeast(0)
                widgetsToReorder.add(target, moved)
            }
            // Numbers are rewritten as 0..n-1 in the new order, so both the list order and the
            // number fields change.
            val reNumbered = widgetsToReorder.mapIndexed { index, it ->
                it.copy(widget = it.widget.copy(number = index))
            }
            customizationState.setDevices(dataToKeep + reNumbered)
        }
        updateHasChanges()
    }

    fun setWidgetChecked(widget: Widget, checked: Boolean) {
        val widgets = state.value.widgets.map {
            if (it.id == widget.id) it.copy(isChecked = checked)
            else return@map it
        }
        state.update { it.copy(widgets = widgets) }
        // When devices is null, only the displayed row changes and the change flag is not
        // recomputed.
        customizationState.devices?.map {
            if (it.widget.id == widget.id)
                it.copy(widget = it.widget.copy(isVisible = checked))
            else return@map it
        }?.let {
            customizationState.setDevices(it)
            updateHasChanges()
        }
    }

    private fun updateHasChanges() {
        val orderedOriginalsInPage =
            customizationState.devices?.map { it.widget }
        val orderedOriginalsPrevious = previousWidgets?.map { it.widget }
        val changesWidget = orderedOriginalsInPage != orderedOriginalsPrevious
        val changesPage = customizationState.session != defaultPage
        customizationState.setConnected(changesPage || changesWidget)
    }

    private fun getPageWidgets(): List<WidgetContent>? {
        val currentWidgets = customizationState.devices?.filter {
            it.widget.pageId == pageId
        }
        // On the first call, the devices working copy is seeded with the loaded baseline, which
        // later edits then modify.
        if (currentWidgets == null) customizationState.setDevices(previousWidgets)
        return currentWidgets ?: previousWidgets
    }

    fun onAddWidgetClicked() {
        val addWidgetEnabled = state.value.isAddHeaderEnabled
        // The snackbar text gets 30 as its argument, matching the count checked in refreshState.
        if (!addWidgetEnabled) eventChannel.trySend(
            UiText.UiTextResource(
                R.string.customize_page_widget_limit_snackbar,
                listOf(30)
            )
        )
        else {
            state.update {
                it.copy(showBottomSheetInitScreen = HeaderRoute.create(pageId))
            }
        }
    }

    fun navigateBack() {
        viewModelScope.launch {
            navigator.navigate(NavigationDestination.Back)
        }
    }

    fun onSaveClicked() {
        viewModelScope.launch(Dispatchers.Default) {
            // areChanges takes the flag as it was before the reload; the following steps compute a
            // new flag.
            state.update { it.copy(areChanges = customizationState.isConnected) }
            // This must come before refreshState: resolveCurrentPage falls back to defaultPage,
            // and getPageWidgets falls back to previousWidgets.
            loadPageData()
            updateHasChanges()
            refreshState()
        }
    }

    fun showPageSettings() {
        state.update {
            it.copy(showBottomSheetInitScreen = EditPageDetailsRoute.create(pageId))
        }
    }

    fun showWidgetSheet(widget: Widget) {
        // Header is checked before scene, so a widget with both flags opens the header editor.
        val widgetRoute = if (widget.isHeader) {
            EditHeaderRoute.create(widget.id)
        } else if (widget.isScene) {
            EditSceneRoute.create(widget.id)
        } else EditWidgetRoute.create(widget.id)
        state.update {
            it.copy(showBottomSheetInitScreen = widgetRoute)
        }
    }

    override fun onCleared() {
        defaultPage = null
        previousWidgets = null
        // Clears the shared session so the next screen does not inherit this page's working copy.
        customizationState.reset()
    }

    /**
     * showBottomSheetInitScreen holds the route of the sheet to open; a null value means no sheet
     * is requested.
     */
    data class State(
        val pageData: PageVm? = null,
        val widgets: List<Widget> = emptyList(),
        val showBottomSheetInitScreen: NavigationDestination? = null,
        val areChanges: Boolean = false,
        val isAddHeaderEnabled: Boolean = true,
    )

    /**
     * isChecked mirrors the widget's isVisible flag and is toggled through setWidgetChecked.
     */
    data class Widget(
        val id: Long,
        val isChecked: Boolean,
        val name: String,
        val icons: List<PickerItemIconData>,
        val isHeader: Boolean,
        val isScene: Boolean,
    )

    data class PageVm(
        val label: String,
        val icon: String,
    )

    /**
     * Supplies the pageId at creation time, which the other constructor arguments cannot provide.
     */
    fun interface AssistedFactory {
        fun create(pageId: Long): CustomizePageViewModel
    }

    companion object {

        fun provideFactory(
            assistedFactory: AssistedFactory,
            pageId: Long,
        ): ViewModelProvider.Factory {
            return ViewModelFactory(assistedFactory, pageId)
        }

        private class ViewModelFactory(private val assistedFactory: AssistedFactory, private val pageId: Long) : ViewModelProvider.Factory {
            /**
             * modelClass is ignored, and the unchecked cast assumes the caller requested
             * CustomizePageViewModel.
             */
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return assistedFactory.create(pageId) as T
            }
        }
    }
}
