/*
 * Drives the main screen. It builds the tab list for the current interface, tracks the selected
 * tab, and turns connection state into snackbar and dialog requests, which it exposes through
 * stateFlow and presentationRequestsState. onStart launches collectors that rebuild the pages when
 * the interface id, the favourites flag or a customization event changes, and that map connection
 * states to snackbars. onStop cancels them, stops the keep-alive loop and marks the interface
 * LOCKED. refreshPages picks the connection check by server type: OREGANO listens to CLU
 * connection changes, and any other type polls checkAlive every five seconds.
 */
package app.sylero

import androidx.compose.material3.SnackbarDuration
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.customization2.CustomizationViewModel
import app.chart.StatisticsFragment
import app.clu.CluSessionManager
import app.dalnora.ConnectionViewModel
import app.dalnora.PageState
import app.dalnora.SessionState
import app.model.Page
import app.model.ServerType
import app.navigation.NavigationDestination
import app.navigation.Navigator
import app.prefs.PreferenceStore
import ui.state.InterfaceState
import app.ui2.BaseViewModel
import app.ui2.DispatcherProvider
import ui2.ObjectRepository
import ui2.ThemeController
import app.widget.sync.WidgetSync
import app.widgetpage.ScenesDevicesFragment
import app.widgetpage.WidgetFragment
import app.widgetpage.WidgetPageFragment
import app.pin.PinState
import com.velretec.mygrenton.R
import io.reactivex.disposables.Disposable
import io.reactivex.exceptions.UndeliverableException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull
import logging.Logger
import snackbar.SnackbarRequest
import app.resources.ResourcesRepository
import java.util.concurrent.TimeUnit

class MainViewModel(
    private val sharedPrefsRepository: PreferenceStore,
    private val uiRepository: ObjectRepository,
    private val favouritesRepository: WidgetSync,
    private val pinState: PinState,
    private val analyticsRepository: AnalyticsRepository,
    private val cluLocalRepository: CluSessionManager,
    private val interfaceStateRepository: ConnectionViewModel,
    private val pageState: PageState,
    private val resourcesRepository: ResourcesRepository,
    private val themeRepository: ThemeController,
    private val customizationState: SessionState,
    private val navigator: Navigator,
    private val dispatcherProvider: DispatcherProvider,
) : BaseViewModel() {
    /**
     * One tab. fragmentProvider is a factory, so no fragment is created until the UI invokes it;
     * the theme resolved while the list was built is captured inside it.
     */
    data class PageItem(
        val id: Long,
        val title: String,
        val fragmentProvider: () -> WidgetFragment,
        val icon: String? = null,
        val themeResId: Int? = null,
    )

    /**
     * currentPageIndex is not clamped to pages, so title falls back to an empty string when the
     * index has no matching page.
     */
    data class State(
        val title: String = "",
        val interfaceType: ServerType? = null,
        val pages: List<PageItem> = emptyList(),
        val themeResId: Int? = null,
        val currentPageIndex: Int = 0,
    )

    /**
     * handleCheckAliveFailure can replace this whole object, which resets the dialog flag and the
     * snackbar request to their defaults.
     */
    data class PresentationRequests(
        val showMissedCallDialog: Boolean = false,
        val showIndefiniteSnackbar: String? = null,
        val snackbarRequest: SnackbarRequest? = null,
    )

    /**
     * Both callbacks are stored by setCallbacks. The page and favourites fragment factories
     * dereference scaffoldStateCallback with !!, so setCallbacks must run before any
     * fragmentProvider is invoked.
     */
    private var scaffoldStateCallback: (((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit)? = null
    private var pageChangeCallback: ((suspend () -> Unit) -> Unit)? = null
    private var checkAliveDisposable: Disposable? = null
    private var keepAliveJob: Job? = null
    private var settingsJob: Job? = null
    private var scaffoldJob: Job? = null
    private var pageListJob: Job? = null
    private var favouritesJob: Job? = null
    private var interfaceFlagJob: Job? = null
    private var interfaceTypeJob: Job? = null
    /**
     * Only set from null to true, so the missed-call dialog is requested at most once per view
     * model instance.
     */
    private var pinPromptShown: Boolean? = null

    val presentationRequestsState = MutableStateFlow(PresentationRequests())
    val stateFlow = MutableStateFlow(State())
    /**
     * Null means the favourites flag has not arrived yet. loadSettings waits for a non-null value,
     * while buildCurrentInterfacePages treats null as closed.
     */
    private val sidebarOpenState = MutableStateFlow<Boolean?>(null)

    fun setCallbacks(setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit, onPageChange: ((suspend () -> Unit) -> Unit)?) {
        scaffoldStateCallback = setScaffoldState
        pageChangeCallback = onPageChange
    }

    /**
     * A live, undisposed subscription makes this call return at once, so the keep-alive loop never
     * stacks overlapping checks.
     */
    fun checkAlive(): Unit = with(Logger) {
        tree.debug("checkAlive()")
        checkAliveDisposable?.let {
            if (!it.isDisposed) return
        }
        tree.debug("checkAlive() Started")
        // If the sync source emits nothing within 5 seconds, timeout raises an error that reaches
        // the else branch of handleCheckAliveFailure and disconnects.
        checkAliveDisposable = interfaceStateRepository
            .observeBackgroundSync()
            .timeout(5, TimeUnit.SECONDS)
            .subscribe({
                tree.info("Successfully performed checkAlive for one of the clus in current interface")
                interfaceStateRepository.setInterfaceState(InterfaceState.CONNECTED)
            }, { handleCheckAliveFailure(it) })
    }

    private fun handleCheckAliveFailure(e: Throwable) {
        // Disposing here lets the next checkAlive call subscribe again instead of returning early.
        checkAliveDisposable?.dispose()

        when (e) {
            is UndeliverableException -> {
                // Only logged; the connection state is left as it is.
                Logger.tree.info("checkAlive UndeliverableException")
            }

            is IllegalStateException -> {
                interfaceStateRepository.disconnect()
                interfaceStateRepository.setInterfaceState(InterfaceState.DISCONNECTED)
                viewModelScope.launch {
                    // emit replaces the whole request object rather than copying it, so any
                    // pending snackbarRequest and the dialog flag are cleared along with setting
                    // the message.
                    presentationRequestsState.emit(
                        PresentationRequests(
                            showIndefiniteSnackbar = resourcesRepository.getString(R.string.cloud_forbidden),
                        ),
                    )
                }
                Logger.tree.logError(e, "IllegalStateException Failed performing checkAlive")
            }

            else -> {
                Logger.tree.logError(e, "ELSE Failed performing checkAlive")
                interfaceStateRepository.disconnect()
                interfaceStateRepository.setInterfaceState(InterfaceState.DISCONNECTED)
            }
        }
    }

    private fun applyConnectionState(state: InterfaceState) {
        when (state) {
            InterfaceState.DISCONNECTED -> {
                // The retry action calls reconnectIfDisconnected. Indefinite duration keeps the
                // snackbar up until a later state clears it.
                presentationRequestsState.update {
                    it.copy(
                        snackbarRequest = SnackbarRequest(
                            message = resourcesRepository.getString(R.string.snackbar_no_connection),
                            actionLabel = resourcesRepository.getString(R.string.snackbar_try_again),
                            onAction = { interfaceStateRepository.reconnectIfDisconnected() },
                            duration = SnackbarDuration.Indefinite,
                        ),
                    )
                }
            }

            InterfaceState.CONNECTED,
            InterfaceState.CONNECTING,
            InterfaceState.LOCKED,
            -> {
                // Every non-disconnected state clears the snackbar, so recovering from
                // DISCONNECTED removes the retry prompt.
                presentationRequestsState.update {
                    it.copy(snackbarRequest = null)
                }
            }
        }
    }

    private suspend fun refreshConnection() {
        val state = uiRepository.getInterfaceType()
        // The type is stored before branching, so the UI sees it even when the OREGANO path fails
        // and navigates away.
        stateFlow.update { it.copy(interfaceType = state) }
        if (state == ServerType.OREGANO) {
            try {
                cluLocalRepository.listenToConnectionChanges()
            } catch (e: IllegalStateException) {
                // A failure to start listening sends the user to login instead of propagating.
                navigator.navigate(NavigationDestination.Login)
                Logger.tree.w(e)
            }
        } else {
            checkAlive()
            startKeepAlive()
        }
    }

    private fun startKeepAlive() {
        // Re-entry guard: while a loop is running, further refreshPages calls do not start a
        // second one.
        keepAliveJob?.let {
            if (it.isActive) return
        }
        keepAliveJob = viewModelScope.launch {
            while (true) {
                checkAlive()
                // Together with checkAlive's own guard, a check is attempted at most every 5
                // seconds and skipped while the previous one is still pending.
                delay(
                    TimeUnit.SECONDS.toMillis(5L),
                )
            }
        }
    }

    /**
     * The default index is read from pageState each call. A null themeResId keeps the current
     * theme. Example: three pages, selectedIndex 5 gives title "" and currentPageIndex 5.
     */
    internal fun updatePageSelection(
        pages: List<PageItem>,
        selectedIndex: Int = pageState.selectedPageIndex.value,
        themeResId: Int? = null,
    ) {
        stateFlow.update { current ->
            current.copy(
                title = pages.getOrNull(selectedIndex)?.title.orEmpty(),
                pages = pages,
                themeResId = themeResId ?: current.themeResId,
                currentPageIndex = selectedIndex,
            )
        }
    }

    fun refreshPages() {
        viewModelScope.launch(dispatcherProvider.main) {
            refreshConnection()
            // Runs only after refreshConnection returns, so the PIN lock is cleared after the
            // connection path has been chosen.
            pinState.setLocked(false)
        }
    }

    fun showPinPrompt() {
        viewModelScope.launch(dispatcherProvider.main) {
            // The event is tracked on every call, even when the dialog is not shown again.
            analyticsRepository.trackEvent(AnalyticsEvent.IntercomEvent.IntercomMissedCall())
            if (pinPromptShown == null) {
                presentationRequestsState.update { it.copy(showMissedCallDialog = true) }
                pinPromptShown = true
            }
        }
    }

    fun selectPage(index: Int) {
        // Only emits; the scaffold job collects the index and updates title and currentPageIndex.
        viewModelScope.launch(dispatcherProvider.main) { pageState.selectedPageIndex.emit(index) }
    }

    private suspend fun buildCurrentInterfacePages(): List<PageItem> {
        val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
        // A missing result becomes an empty object list, which yields only the favourites tab or
        // nothing.
        val objects = uiRepository.observeCluObjects(interfaceId).awaitSingleOrNull().orEmpty()
        val isSidebarOpen = sidebarOpenState.value ?: false
        return buildPageItemsInternal(objects, interfaceId, isSidebarOpen)
    }

    private suspend fun buildPageItemsInternal(
        pages: List<Page>,
        interfaceId: Long,
        isSidebarOpen: Boolean,
    ): List<PageItem> {
        val result = mutableListOf<PageItem>()
        // Resolved once per build and shared by every tab created in this pass.
        val themeResId = themeRepository.resolveResId(false, interfaceId)

        // The favourites tab is always first when present, so the indices of the regular pages
        // shift by one with the flag.
        if (isSidebarOpen) {
            result +=
                PageItem(
                    // the favourites tab id is derived from the interface id
                    id = interfaceId - 21999L,
                    title = resourcesRepository.getString(R.string.default_tab_favorites),
                    fragmentProvider = { createFavouritesFragment(themeResId) },
                    icon = "love",
                    themeResId = themeResId,
                )
        }

        // Hidden pages are dropped. Example: sidebar open with pages A (visible), B (hidden), C
        // (statistics) gives [favourites, A, C], with C backed by the statistics fragment.
        result +=
            pages
                .filter { it.isVisible }
                .map { page ->
                    if (page.isStatisticsPage) {
                        PageItem(
                            id = page.id,
                            title = page.name ?: "",
                            fragmentProvider = { createHomeFragment(themeResId) },
                            icon = page.icon,
                            themeResId = themeResId,
                        )
                    } else {
                        // Unlike the other tabs, this PageItem carries no themeResId, though its
                        // fragment still receives the theme.
                        PageItem(
                            id = page.id,
                            title = page.name ?: "",
                            fragmentProvider = { createPageFragment(page, themeResId) },
                            icon = page.icon,
                        )
                    }
                }

        return result
    }

    private fun createHomeFragment(themeResId: Int): WidgetFragment = StatisticsFragment.newInstance(themeResId)

    private fun createPageFragment(
        page: Page,
        themeResId: Int,
    ): WidgetFragment =
        WidgetPageFragment.create(
            pageId = page.id,
            onShowLockDialogListener = { action -> pageChangeCallback?.invoke(action) },
            setScaffoldState = scaffoldStateCallback!!,
            themeResId = themeResId,
        )

    private fun createFavouritesFragment(themeResId: Int): WidgetFragment =
        ScenesDevicesFragment.newInstance(
            onShowLockDialogListener = { action -> pageChangeCallback?.invoke(action) },
            themeResId = themeResId,
            setScaffoldState = scaffoldStateCallback!!,
        )

    private fun startScaffoldJob() {
        scaffoldJob =
            viewModelScope.launch(dispatcherProvider.main) {
                // Started once and not cancelled in onStop, so this mirror of the selected index
                // survives stop/start cycles.
                pageState.selectedPageIndex.collect { index ->
                    stateFlow.update { current ->
                        current.copy(
                            title = current.pages.getOrNull(index)?.title.orEmpty(),
                            currentPageIndex = index,
                        )
                    }
                }
            }
    }

    private fun startPageListJob() {
        pageListJob =
            viewModelScope.launch(dispatcherProvider.main) {
                // Each customization result triggers a full rebuild using the current interface id
                // and sidebar flag; the selected index is kept as it is, not remapped by page id.
                customizationState.resultChannel.collect {
                    val pages = buildCurrentInterfacePages()
                    updatePageSelection(pages)
                }
            }
    }

    private fun startFavouritesJob() {
        favouritesJob =
            viewModelScope.launch(dispatcherProvider.main) {
                customizationState.commandChannel.collect {
                    val pages = buildCurrentInterfacePages()
                    // Unlike loadSettings, this rebuild passes an explicit theme, replacing the
                    // one stored in state.
                    val themeResId = themeRepository.resolveResId(false)
                    updatePageSelection(pages, themeResId = themeResId)
                }
            }
    }

    private suspend fun loadSettings() {
        // combine emits only after both sources have produced a non-null value, so no pages are
        // built until the favourites flag first arrives from startInterfaceFlagJob.
        combine(
            sharedPrefsRepository.interfaceIdFlow.filterNotNull(),
            sidebarOpenState.filterNotNull(),
        ) { interfaceId, isSidebarOpen -> interfaceId to isSidebarOpen }
            .collect { (interfaceId, isSidebarOpen) ->
                val previousPageId = stateFlow.value.pages.getOrNull(pageState.selectedPageIndex.value)?.id
                val objects = uiRepository.observeCluObjects(interfaceId).awaitSingleOrNull().orEmpty()
                val refreshedPages = buildPageItemsInternal(objects, interfaceId, isSidebarOpen)
                // Example: id 42 was at index 2; after the favourites tab is removed it sits at
                // index 1, so the target is 1. If 42 no longer exists, the target is 0.
                val targetIndex =
                    refreshedPages.indexOfFirst { it.id == previousPageId }
                        .takeIf { it >= 0 } ?: 0
                val themeResId = themeRepository.resolveResId(false)
                // State is updated before the index is emitted, so the scaffold job reads the
                // title from the new page list.
                updatePageSelection(refreshedPages, targetIndex, themeResId)
                if (targetIndex != pageState.selectedPageIndex.value) {
                    pageState.selectedPageIndex.emit(targetIndex)
                }
            }
    }

    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    private fun startInterfaceFlagJob() {
        interfaceFlagJob =
            viewModelScope.launch(dispatcherProvider.main) {
                sharedPrefsRepository.interfaceIdFlow
                    .filterNotNull()
                    .flatMapLatest { interfaceId -> favouritesRepository.observeWidgetState(interfaceId) }
                    .collect { flag ->
                        sidebarOpenState.value = flag
                    }
            }
    }

    private fun startInterfaceTypeJob() {
        interfaceTypeJob =
            viewModelScope.launch(dispatcherProvider.main) {
                interfaceStateRepository
                    .observeConnectionWithReconnect()
                    .asFlow()
                    .distinctUntilChanged()
                    .collect { state -> applyConnectionState(state) }
            }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Existing jobs are cancelled before relaunching, so repeated onStart calls do not leave
        // duplicate collectors.
        settingsJob?.cancel()
        pageListJob?.cancel()
        favouritesJob?.cancel()
        interfaceFlagJob?.cancel()
        interfaceTypeJob?.cancel()
        settingsJob =
            viewModelScope.launch(dispatcherProvider.main) {
                loadSettings()
            }
        startInterfaceFlagJob()
        startInterfaceTypeJob()
        // The scaffold job is the only one kept across stops, so it is started just once.
        if (scaffoldJob == null) {
            startScaffoldJob()
        }
        startFavouritesJob()
        startPageListJob()
    }

    override fun onStop(owner: LifecycleOwner) {
        settingsJob?.cancel()
        pageListJob?.cancel()
        favouritesJob?.cancel()
        interfaceFlagJob?.cancel()
        interfaceTypeJob?.cancel()
        // Stops polling: the pending check and the keep-alive loop. refreshPages must run again to
        // restart it after the next start.
        checkAliveDisposable?.dispose()
        keepAliveJob?.cancel()
        interfaceStateRepository.setInterfaceState(InterfaceState.LOCKED)
    }
}
