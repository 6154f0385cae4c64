/*
 * Turns a page's visible rows into widget models and sends every interaction those widgets raise
 * into one replayed event flow for the fragment to collect. loadWidgetDetails reads the current
 * interface id, its name, the interface object and the page rows. It then hands the widget mapper
 * callbacks that point back into this class: the sheet openers, the menu-label builder and
 * handleMenuAction. Each callback emits a UiEvent into _events, whose replay of one means a new
 * collector receives the last event again. themeState is only written while loadWidgetDetails maps
 * rows, so it holds a theme only after that call.
 */
package app.sylero

import app.connection2.StateUpdateOregano
import app.action.WidgetActionController
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velretec.mygrenton.R
import app.connection.CluConnectionManager
import app.editor.nav.EditHeaderRoute
import app.editor.nav.EditSceneRoute
import app.editor.nav.EditWidgetRoute
import app.widget.sync.WidgetSync
import app.dalnora.PinRepository
import app.dalnora.SessionState
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingle
import kotlinx.coroutines.withContext
import logging.Logger
import app.widget2.WidgetMapper
import app.model.ServerType
import app.model.WidgetAction
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.prefs.PreferenceStore
import app.remote.AudioRemoteControllerFragment
import app.remote.TvRemoteDialogFragment as TvRemoteControllerFragment
import app.resources.ResourcesRepository
import app.connection2.SocketStateHandler
import app.thermostat2.ThermostatSheetFragment as ThermostatSheet
import ui2.ObjectRepository
import app.widget.ComponentWidget
import app.widget3.BistableDetailsSheet
import app.core.mapRows
import app.widget4.WidgetType2 as WidgetType

class BririBexViewModel(
    private val uiRepository: ObjectRepository,
    private val favouritesRepository: WidgetSync,
    private val widgetMapper: WidgetMapper,
    private val interactionHandler: WidgetActionController,
    private val stateRepository: CluConnectionManager,
    private val pinRepository: PinRepository,
    private val sharedPrefsRepository: PreferenceStore,
    private val systemStateRepository: SocketStateHandler,
    private val resourcesRepository: ResourcesRepository,
    private val navigator: Navigator,
    private val customizationState: SessionState
) : ViewModel() {

    // One-off UI events that the fragment can collect; the latest one is replayed
    private val _events = MutableSharedFlow<UiEvent>(replay = 1)
    /**
     * A single stream carries every kind of event; each emitter here sets one field, or none, and
     * collectors tell events apart by which field is non-null.
     */
    val eventFlow: SharedFlow<UiEvent> = _events

    /**
     * Both customization channels map to the same isFavourite event, and the values they carry are
     * ignored.
     */
    init {
        viewModelScope.launch {
            customizationState.eventChannel.collect {
                _events.emit(UiEvent(isFavourite = true))
            }
        }
        viewModelScope.launch {
            customizationState.resultChannel.collect {
                _events.emit(UiEvent(isFavourite = true))
            }
        }
    }

    /**
     * Every field has a default, so UiEvent() with no arguments is a valid event that carries
     * nothing.
     */
    class UiEvent(
        val callback: (suspend () -> Unit)? = null,
        val message: String? = null,
        val widgetSheet: BistableDetailsSheet.InitData? = null,
        val thermostatSheet: ThermostatSheet.InitData? = null,
        val tvRemoteSheet: TvRemoteControllerFragment.InitData? = null,
        val audioRemoteSheet: AudioRemoteControllerFragment.InitData? = null,
        val sceneSheet: NavigationDestination? = null,
        val widgetId: Long? = null,
        val isFavourite: Boolean = false,
        val refresh: Boolean = false,
        val pageIndex: Int = 0,
    )

    // Theme of the current interface
    data class State(
        val themeResId: Int? = null
    )

    /**
     * Written only inside loadWidgetDetails, so it stays at State(themeResId = null) until a page
     * has been loaded.
     */
    private val _themeState = MutableStateFlow(State())
    val themeState: StateFlow<State> = _themeState

    // Observe updates for a specific widget
    fun observeWidget(widgetId: Long) = favouritesRepository.observeWidgetsCombined(widgetId)
        .asFlowable()
        .subscribeOn(Schedulers.io())

    /**
     * For an OREGANO interface this returns the state flow from systemStateRepository. For any
     * other type it returns a new flow that holds an empty list and never changes.
     */
    suspend fun loadThemeId(): StateFlow<List<StateUpdateOregano>> = withContext(Dispatchers.IO) {
        val orgID = uiRepository.getInterfaceType()

        if (orgID == ServerType.OREGANO) {
            return@withContext systemStateRepository.getState2()
        }
        return@withContext MutableStateFlow(emptyList())
    }

    // Loads the visible widgets of a page and maps them for the current interface
    suspend fun loadWidgetDetails(pageId: Long): List<ComponentWidget> = withContext(Dispatchers.IO) {
        // Takes the current interface id once; later changes to the preference do not affect this
        // load.
        val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
        val pin = uiRepository.getObjectName(interfaceId)
        val userInterface = uiRepository.observeObject(interfaceId).awaitSingle()
        // False when the interface has no name; otherwise it is whatever isPinLocked reports for
        // that name.
        val isPinValid = if (pin == null) false else pinRepository.isPinLocked(pin)

        // blockingGet at the end waits on the IO dispatcher thread for the Single. An error is
        // logged by doOnError and then rethrown from blockingGet to the caller of this suspend
        // function.
        uiRepository.observeObjectAndLeds(pageId)
            .subscribeOn(Schedulers.io())
            .doOnError { Logger.error(it) }
            .map { objects -> objects.filter { it.widget.isVisible } }
            .map { objects ->
                val theme = userInterface.interfaceAppearance.theme
                // The theme is pushed on every mapping pass, before the widgets are built.
                _themeState.update { it.copy(themeResId = theme.resId) }
                widgetMapper.buildWidgets(
                    objects.mapRows(),
                    { callback -> showCallbackSheet(callback) },
                    isPinValid,
                    interfaceId,
                    userInterface.interfaceType,
                    theme,
                    viewModelScope,
                    ::showDetailsSheet,
                    ::showThermostatBottomSheet,
                    ::showTvRemoteBottomSheet,
                    ::showAudioRemoteBottomSheet,
                    { widget, menuId -> handleMenuAction(widget, menuId, pageId) },
                    { widget ->
                        val type = widget.position
                        // Example: a HEADER position gives the edit-header label, SCENE or
                        // SCENE_DOUBLE gives the edit-scene label, and any other position gives
                        // the edit-widget label.
                        val editRes = when {
                            type == WidgetType.HEADER.ordinal -> R.string.dialog_edit_header
                            type != WidgetType.SCENE.ordinal && type != WidgetType.SCENE_DOUBLE.ordinal -> R.string.dialog_edit_widget
                            else -> R.string.dialog_edit_scene
                        }
                        val hideType = widget.position
                        val hideRes = when {
                            hideType == WidgetType.HEADER.ordinal -> R.string.dialog_hide_header
                            hideType != WidgetType.SCENE.ordinal && hideType != WidgetType.SCENE_DOUBLE.ordinal -> R.string.dialog_hide_widget
                            else -> R.string.dialog_hide_scene
                        }
                        // The order is edit, favourite (non-headers only), hide, customize page.
                        // handleMenuAction maps the selected index by this order, so reordering
                        // here changes what each entry does.
                        buildList {
                            add(resourcesRepository.getString(editRes))
                            // Headers cannot be favourites
                            if (widget.position != WidgetType.HEADER.ordinal) {
                                // isEnabled serves as the favourite flag: an enabled widget is
                                // offered "remove", a disabled one "add".
                                add(
                                    resourcesRepository.getString(
                                        if (widget.isEnabled) R.string.dialog_remove_to_favourites else R.string.dialog_add_to_favourites
                                    )
                                )
                            }
                            add(resourcesRepository.getString(hideRes))
                            add(resourcesRepository.getString(R.string.interface_pager_menu_label_customize_page))
                        }
                    }
                )
            }
            .doOnError { Logger.error(it) }
            .blockingGet()
    }

    // Observe the states of the widgets on a page
    fun observePage(pageId: Long) = uiRepository.observeObjectAndLeds(pageId).flatMapObservable { widgets ->
        stateRepository.subscribeWithDemoCheck(widgets.mapRows())
    }

    // -------------------------------------------------------------------------
    // ACTION HANDLING (Edit, Favourite, Hide, Customize)
    // -------------------------------------------------------------------------

    private fun hideWidget(widgetId: Long) {
        // The repository write runs on IO. The event that follows carries only the widget id, so
        // the collector can drop that widget.
        viewModelScope.launch(Dispatchers.IO) {
            uiRepository.setEnabled(widgetId, false)

            _events.emit(UiEvent(widgetId = widgetId))
        }
    }

    private fun handleMenuAction(widget: ComponentWidget, menuId: Int, pageId: Long) {
        // Header menus have no favourite entry, so later entries shift by one
        val isNotHeader = widget.position != WidgetType.HEADER.ordinal
        // Header menus have three entries. Example: a header's index 0 stays 0 (edit), 1 becomes 2
        // (hide) and 2 becomes 3 (customize). Non-header indexes pass through unchanged.
        val adjustedId = when {
            isNotHeader -> menuId
            menuId < 1 -> menuId
            else -> menuId + 1
        }

        // An adjusted id outside 0..3 matches no branch and does nothing.
        when (adjustedId) {
            0 -> {
                val route = when {
                    widget.position == WidgetType.HEADER.ordinal -> EditHeaderRoute.create(widget.widgetId)
                    widget.position == WidgetType.SCENE.ordinal || widget.position == WidgetType.SCENE_DOUBLE.ordinal -> EditSceneRoute.create(widget.widgetId)
                    else -> EditWidgetRoute.create(widget.widgetId)
                }

                showGenericSheet(route)
            }
            1 -> { // Favourite
                // The new favourite state is the inverse of the current isEnabled value.
                val favToggle = !widget.isEnabled
                viewModelScope.launch(Dispatchers.IO) {
                    if (favToggle) {
                        val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
                        // Checked only when adding. If a refresh is needed, a refresh event with
                        // the pageIndex from getThreshold is emitted instead, and the toggle and
                        // the snackbar are skipped.
                        if (favouritesRepository.needsRefresh(interfaceId)) {
                            _events.emit(UiEvent(refresh = true, pageIndex = favouritesRepository.getThreshold()))
                            return@launch
                        }
                    }
                    // The snackbar text is sent only after this call completes. A failure throws
                    // inside the coroutine, so no message is shown.
                    interactionHandler.setPowerState(widget.widgetId, favToggle).await()
                    Logger.debug("Toggle favourite for widget id ${widget.widgetId}: $favToggle")
                    val msg = if (favToggle) R.string.snackbar_added_to_favourites else R.string.snackbar_removed_from_favourites
                    val snackMsg = resourcesRepository.getString(msg)
                    showMessage(snackMsg)
                }
            }
            2 -> hideWidget(widget.widgetId)

            3 -> navigateToScene(pageId)
        }
    }

    /**
     * BistableDetailsSheet.InitData takes the action list before the float list, which is the
     * reverse of this method's parameter order.
     */
    private fun showDetailsSheet(
        widgetId: Long,
        widgetWidgetUpdates: List<Float>,
        objectsWidgetUpdates: List<WidgetAction>,
        uniqueId: Int?
    ) {
        viewModelScope.launch {
            _events.emit(
                UiEvent(
                    widgetSheet = BistableDetailsSheet.InitData(
                        widgetId,
                        objectsWidgetUpdates,
                        widgetWidgetUpdates,
                        uniqueId
                    )
                )
            )
        }
    }

    /**
     * Edit routes travel in the sceneSheet field whatever the widget type, including headers and
     * plain widgets.
     */
    private fun showGenericSheet(route: NavigationDestination) {
        viewModelScope.launch {
            _events.emit(UiEvent(sceneSheet = route))
        }
    }

    private fun showTvRemoteBottomSheet(initData: TvRemoteControllerFragment.InitData) {
        viewModelScope.launch {
            _events.emit(UiEvent(tvRemoteSheet = initData))
        }
    }

    private fun showThermostatBottomSheet(initData: ThermostatSheet.InitData) {
        viewModelScope.launch {
            _events.emit(UiEvent(thermostatSheet = initData))
        }
    }

    private fun showAudioRemoteBottomSheet(initData: AudioRemoteControllerFragment.InitData) {
        viewModelScope.launch {
            _events.emit(UiEvent(audioRemoteSheet = initData))
        }
    }

    private fun showMessage(message: String) {
        viewModelScope.launch {
            _events.emit(UiEvent(message = message))
        }
    }

    /**
     * The suspend callback is not run here. It is passed to the collector inside the event.
     */
    private fun showCallbackSheet(callback: suspend () -> Unit) {
        viewModelScope.launch {
            _events.emit(UiEvent(callback = callback))
        }
    }

    /**
     * Emitting an empty event replaces the replayed one. Without it, a collector that subscribes
     * again would receive the last sheet event and open the sheet again.
     */
    fun showDetailsSheetHandled() {
        viewModelScope.launch {
            _events.emit(UiEvent())
        }
    }

    /**
     * Goes straight through the navigator rather than the event flow, so this navigation is not
     * replayed to later collectors.
     */
    fun navigateToScene(pageId: Long) {
        viewModelScope.launch {
            navigator.navigate(NavigationDestination.PageCustomization.create(pageId))
        }
    }
}
