/*
 * Backs the favourites screen: it turns the current interface's saved widgets into display widgets
 * and live state streams, and reports UI requests such as sheets, snackbars and navigation through
 * a single replayed event stream. Widget lists come from the favourites repository keyed by the
 * interface id in preferences, and each list is mapped by the widget mapper, which is given
 * callbacks that lead back into this view model. Those callbacks, the menu handler and
 * customization events each emit a FavouritesUpdate on the shared event flow. loadFavouriteStates
 * also sets the theme state as a side effect.
 */
package app.sylero

import app.connection.StateUpdate
import app.connection2.StateUpdateOregano
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.connection.CluConnectionManager
import app.action.WidgetActionController
import app.editor.nav.EditSceneRoute
import app.editor.nav.EditWidgetRoute
import app.model.ServerType as InterfaceType
import app.model.ThemeColor
import app.core.mapRows
import app.model.WidgetAction
import app.model.WidgetContent
import app.model.SceneWidgetFilter as WidgetSceneFilter
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.thermostat2.ThermostatSheetFragment as ThermostatSheet
import app.remote.AudioRemoteControllerFragment
import app.remote.TvRemoteDialogFragment as TvRemoteControllerFragment
import app.widget.ComponentWidget as Widget
import app.widget2.WidgetMapper
import app.widget3.BistableDetailsSheet
import app.widget4.WidgetType2 as WidgetType
import app.dalnora.PinRepository
import app.dalnora.SessionState
import app.resources.ResourcesRepository
import app.connection2.SocketStateHandler
import app.prefs.PreferenceStore
import app.widget.sync.WidgetSync
import ui2.ObjectRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlowable
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import kotlinx.coroutines.withContext
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import com.velretec.mygrenton.R

/**
 * Converts favourites into RxJava types for the view, while its own events and theme use coroutine
 * flows tied to viewModelScope.
 */
internal class FavouritesViewModel(
    private val uiRepository: ObjectRepository,
    private val favouritesRepository: WidgetSync,
    private val widgetMapper: WidgetMapper,
    private val interactionHandler: WidgetActionController,
    private val stateRepository: CluConnectionManager,
    private val prefsRepository: PreferenceStore,
    private val pinRepository: PinRepository,
    private val systemStateRepository: SocketStateHandler,
    private val resourcesRepository: ResourcesRepository,
    private val navigator: Navigator,
    private val customizationState: SessionState,
) : ViewModel() {

    /**
     * One event type for all UI requests; each emitter below sets a single field, and an update
     * with every field left at its default is what dismissSheets sends.
     */
    class FavouritesUpdate(
        val onCallback: (suspend () -> Unit)? = null,
        val label: String? = null,
        val favouriteDevicesState: BistableDetailsSheet.InitData? = null,
        val thermostatSheet: ThermostatSheet.InitData? = null,
        val tvRemoteSheet: TvRemoteControllerFragment.InitData? = null,
        val audioRemoteSheet: AudioRemoteControllerFragment.InitData? = null,
        val interfaceTarget: NavigationDestination? = null,
        val removeOnly: Boolean = false
    )

    /**
     * Both streams are built by loadFavouriteStates: scenes from the latest-widgets source and
     * devices from the all-widgets source of the same interface.
     */
    data class Favourites(
        val scenes: Flowable<List<Widget>>,
        val devices: Flowable<List<Widget>>
    )

    /**
     * themeResId stays null until loadFavouriteStates has read the interface's theme.
     */
    data class State(val themeResId: Int? = null)

    enum class FavouritesFilter { ONLY_SCENES, ONLY_DEVICES, ALL }

    /**
     * With replay of 1, a collector that subscribes later still receives the most recent event, so
     * a sheet request can be delivered again until a newer event replaces it.
     */
    private val eventFlow = MutableSharedFlow<FavouritesUpdate>(replay = 1)
    val events: SharedFlow<FavouritesUpdate> = eventFlow

    private val mutableThemeState = MutableStateFlow(State(themeResId = null))
    val themeState: StateFlow<State> = mutableThemeState


    /**
     * Every event from the customization session becomes a removeOnly update for the view.
     */
    init {
        viewModelScope.launch {
            customizationState.eventChannel
                .collect { eventFlow.emit(FavouritesUpdate(removeOnly = true)) }
        }
    }


    /**
     * Empty widget lists are dropped before mapping, and distinctUntilChanged emits only when the
     * filter actually changes, so a list update that leaves the scene/device mix as it was sends
     * nothing.
     */
    fun observeFavourites(): Flowable<FavouritesFilter> {
        val favourites = prefsRepository.observeCurrentInterfaceId()
            .subscribeOn(Schedulers.io())
            .flatMapPublisher(::fetchFavouriteScenes)
            .filter { hasWidgets(it) }
            .map(::computeFilter)
            .distinctUntilChanged()

        return favourites
    }

    private fun fetchFavouriteScenes(id: Long): Flowable<List<WidgetContent>> {
        return favouritesRepository.observeAllWidgets(id).asFlowable()
    }

    /**
     * For example, one scene plus one device gives ALL, a single scene gives ONLY_SCENES and a
     * single device gives ONLY_DEVICES; an empty list would give ONLY_DEVICES, but
     * observeFavourites filters empty lists out first.
     */
    private fun computeFilter(widgets: List<WidgetContent>): FavouritesFilter {
        val scenes = widgets.firstOrNull { WidgetSceneFilter.isSceneWidget(it.widget.type) }
        val hasNonScene = widgets.any { !WidgetSceneFilter.isSceneWidget(it.widget.type) }
        return when {
            scenes != null && hasNonScene -> FavouritesFilter.ALL
            scenes != null -> FavouritesFilter.ONLY_SCENES
            else -> FavouritesFilter.ONLY_DEVICES
        }
    }

    private fun hasWidgets(widgets: List<WidgetContent>): Boolean {
        return widgets.isNotEmpty()
    }

    /**
     * Runs on the IO dispatcher and must be called from a coroutine; it both returns the two
     * widget streams and updates themeState.
     */
    suspend fun loadFavouriteStates(): Favourites = withContext(Dispatchers.IO) {
        val interfaceId = prefsRepository.observeCurrentInterfaceId().await()
        val pin = uiRepository.getObjectName(interfaceId)
        // The non-null assertion makes this throw when the observed interface object yields no
        // value.
        val userInterface = uiRepository.observeObject(interfaceId).awaitSingleOrNull()!!
        val theme = userInterface.interfaceAppearance.theme
        mutableThemeState.update { it.copy(themeResId = theme.resId) }
        // Without an object name there is nothing to look up, so removeOnly is false; otherwise it
        // follows whether the PIN repository reports that name as locked.
        val removeOnly = if (pin == null) false else pinRepository.isPinLocked(pin)
        Favourites(
            buildFavouriteFlow(
                favouritesRepository.observeLatestWidgets(interfaceId),
                interfaceId,
                userInterface.interfaceType,
                theme,
                removeOnly
            ),
            buildFavouriteFlow(
                favouritesRepository.observeAllWidgets(interfaceId),
                interfaceId,
                userInterface.interfaceType,
                theme,
                removeOnly
            )
        )
    }

    /**
     * Every callback passed here ends in viewModelScope, so clicks on mapped widgets reach the
     * view only through the event flow.
     */
    private fun mapWidgetsToFavourites(
        removeOnly: Boolean,
        interfaceId: Long,
        interfaceType: InterfaceType,
        theme: ThemeColor,
        widgets: List<WidgetContent>
    ): List<Widget> {
        return widgetMapper.buildWidgets(
            widgets,
            ::postCallback,
            editWidgetId = interfaceId,
            interfaceType = interfaceType,
            interfaceTheme = theme,
            onClicksScope = viewModelScope,
            showDetailsSheet = ::showDetailsSheet,
            showThermostatDetailsSheet = ::showThermostatBottomSheet,
            showTvRemoteDetailsSheet = ::showTvRemoteBottomSheet,
            showAudioDetailsSheet = ::showAudioRemoteBottomSheet,
            onDialogItemClick = ::handleWidgetMenuItem,
            interfaceHasPrivateWidgets = removeOnly,
            menuItemsProvider = ::createHomeMenuItems
        )
    }

    /**
     * Callbacks from the mapper are not run here; they are sent to the view inside an update, and
     * the view is expected to invoke them.
     */
    private fun postCallback(it: suspend () -> Unit) {
        dispatchSheet(it)
    }

    private fun handleWidgetMenuItem(w: Widget, itemIndex: Int) {
        handleMenuAction(w, itemIndex)
    }

    /**
     * Only OREGANO interfaces get the socket handler's state flow; any other type gets a new flow
     * that stays an empty list.
     */
    suspend fun fetchFavourites(): StateFlow<List<StateUpdateOregano>> {
        return withContext(Dispatchers.IO) {
            if (uiRepository.getInterfaceType() == InterfaceType.OREGANO) {
                systemStateRepository.getState2()
            } else {
                MutableStateFlow(emptyList())
            }
        }
    }

    /**
     * switchMap drops the state subscription for the previous widget list whenever the list
     * changes, so only the current rows stay subscribed.
     */
    fun observeWidgetStates(): Observable<StateUpdate> {
        // Failed state streams are resubscribed after a delay, completed ones right away.
        val states = prefsRepository.observeCurrentInterfaceId()
            .subscribeOn(Schedulers.io())
            .flatMapObservable { favouritesRepository.observeAllWidgets(it).asObservable() }
            .switchMap(::saveFavourites)
            .retryWhen(::retryAfterTwoSeconds)
            .repeat()

        return states
    }

    /**
     * The interface id, type, theme and removeOnly flag are fixed when the flow is built, so later
     * changes to them are not reflected until loadFavouriteStates runs again.
     */
    private fun buildFavouriteFlow(
        flow: Flow<List<WidgetContent>>,
        interfaceId: Long,
        interfaceType: InterfaceType,
        theme: ThemeColor,
        isRemoveOnly: Boolean
    ): Flowable<List<Widget>> {
        return flow.asFlowable().map {
            mapWidgetsToFavourites(
                isRemoveOnly,
                interfaceId,
                interfaceType,
                theme,
                it
            )
        }
    }

    /**
     * A widget counts as a scene when its position equals the ordinal of SCENE or SCENE_DOUBLE,
     * the same test handleMenuAction uses.
     */
    private fun createHomeMenuItems(w: Widget): List<String> {
        val editLabelRes = if (w.position == WidgetType.SCENE.ordinal
            || w.position == WidgetType.SCENE_DOUBLE.ordinal
        ) {
            R.string.dialog_edit_scene
        } else {
            R.string.dialog_edit_widget
        }

        // The order of these labels must match the MENU_ITEM constants, because the dialog reports
        // the tapped item by index.
        return listOf(
            resourcesRepository.getString(editLabelRes),
            resourcesRepository.getString(R.string.dialog_remove_to_favourites),
            resourcesRepository.getString(R.string.interface_pager_menu_label_customize_favorites)
        )
    }

    /**
     * Despite its name, this only opens a state subscription for the widgets' rows and stores
     * nothing.
     */
    private fun saveFavourites(list: List<WidgetContent>): Observable<StateUpdate> {
        return stateRepository.subscribeWithDemoCheck(list.mapRows())
    }

    /**
     * Each error emitted by the source is passed on two seconds later, which makes retryWhen
     * resubscribe after that delay; the delay is the same for every attempt.
     */
    private fun retryAfterTwoSeconds(s: Observable<Throwable>): Observable<Throwable> {
        return s.delay(2, TimeUnit.SECONDS)
    }

    private fun dispatchSheet(callback: suspend () -> Unit) {
        viewModelScope.launch {
            eventFlow.emit(FavouritesUpdate(onCallback = callback))
        }
    }

    private fun showSnackbar(text: String) {
        viewModelScope.launch {
            eventFlow.emit(FavouritesUpdate(label = text))
        }
    }

    /**
     * The actions and values arguments are passed to InitData in swapped order, values first, as
     * its constructor here expects.
     */
    private fun showDetailsSheet(
        widgetId: Long,
        actions: List<Float>,
        values: List<WidgetAction>,
        themeResId: Int?
    ) {
        viewModelScope.launch {
            eventFlow.emit(
                FavouritesUpdate(
                    favouriteDevicesState = BistableDetailsSheet.InitData(
                        widgetId, values, actions, themeResId
                    )
                )
            )
        }
    }

    private fun showThermostatBottomSheet(sheet: ThermostatSheet.InitData) {
        viewModelScope.launch {
            eventFlow.emit(FavouritesUpdate(thermostatSheet = sheet))
        }
    }

    private fun showTvRemoteBottomSheet(sheet: TvRemoteControllerFragment.InitData) {
        viewModelScope.launch {
            eventFlow.emit(FavouritesUpdate(tvRemoteSheet = sheet))
        }
    }

    private fun showAudioRemoteBottomSheet(sheet: AudioRemoteControllerFragment.InitData) {
        viewModelScope.launch {
            eventFlow.emit(FavouritesUpdate(audioRemoteSheet = sheet))
        }
    }

    private fun navigateTo(destination: NavigationDestination) {
        viewModelScope.launch {
            eventFlow.emit(FavouritesUpdate(interfaceTarget = destination))
        }
    }

    /**
     * Sending an empty update replaces the replayed event, so a new collector does not reopen a
     * sheet.
     */
    fun dismissSheets() {
        viewModelScope.launch {
            eventFlow.emit(FavouritesUpdate())
        }
    }

    /**
     * Indexes other than the three constants are ignored.
     */
    private fun handleMenuAction(w: Widget, itemIndex: Int) {
        when (itemIndex) {
            MENU_ITEM_EDIT -> {
                val isScene = w.position == WidgetType.SCENE.ordinal ||
                        w.position == WidgetType.SCENE_DOUBLE.ordinal
                val destId =
                    if (isScene) EditSceneRoute.create(w.widgetId) else EditWidgetRoute.create(w.widgetId)
                navigateTo(destId)
            }

            // The snackbar is shown only after setPowerState completes; if that call fails, the
            // error ends this coroutine and no snackbar is shown.
            MENU_ITEM_REMOVE -> viewModelScope.launch(Dispatchers.IO) {
                interactionHandler.setPowerState(w.widgetId, false).await()
                showSnackbar(resourcesRepository.getString(R.string.snackbar_removed_from_favourites))
            }

            // Unlike the edit item, this navigates directly through the navigator instead of
            // emitting an event.
            MENU_ITEM_CUSTOMIZE -> viewModelScope.launch {
                val interfaceId = prefsRepository.observeCurrentInterfaceId().await()
                navigator.navigate(NavigationDestination.Customization.from(interfaceId))
            }
        }
    }

    /**
     * Indexes of the entries in the list built by createHomeMenuItems.
     */
    companion object {
        private const val MENU_ITEM_EDIT = 0
        private const val MENU_ITEM_REMOVE = 1
        private const val MENU_ITEM_CUSTOMIZE = 2
    }
}
