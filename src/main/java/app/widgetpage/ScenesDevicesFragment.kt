/*
 * Shows favourite scenes and favourite devices in one grid list, built from a header and a widget
 * adapter for each section. While the page is selected, it listens to event-bus streams and
 * view-model streams. Incoming events mark the interface CONNECTED and stream errors mark it
 * DISCONNECTED. onStateChanged reacts to that state by starting or cancelling the coroutines that
 * feed favourites into the adapters. View-model events open detail sheets and remote dialogs, or
 * reach the host through the callbacks passed to newInstance. onSelected or subscribeWhileVisible
 * start the listeners, and onPause and onDestroyView tear them down through onDeactivated.
 */
package app.widgetpage

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.velretec.mygrenton.R
import app.connection.StateUpdate
import app.databinding.ScenesDevicesBinding
import app.sylero.FavouritesViewModel
import app.itemlist.LabelAdapter
import app.itemlist.WidgetAdapter
import app.customization2.CustomizationViewModel
import app.remote.AudioRemoteControllerFragment
import app.remote.TvRemoteDialogFragment
import app.thermostat2.ThermostatSheetFragment
import app.widget3.BistableDetailsSheet
import events.EventBus
import events.RxEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.withContext
import logging.Logger
import ui.state.InterfaceState

class ScenesDevicesFragment : WidgetFragment() {

    /**
     * Holds the scenes header, scenes, devices header and devices, in that order;
     * isFavouritePosition computes header positions from this exact order.
     */
    private lateinit var concatAdapter: ConcatAdapter

    /**
     * Created in onCreate and replaced on each onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var scenesAdapter: WidgetAdapter

    lateinit var devicesAdapter: WidgetAdapter

    private lateinit var binding: ScenesDevicesBinding

    /**
     * onSelected disposes each of these before reassigning it, so repeated selection leaves at
     * most one live subscription per stream.
     */
    private var scenesSubscription: Disposable? = null
    private var connectedSubscription: Disposable? = null
    private var reconnectSubscription: Disposable? = null
    private var errorSubscription: Disposable? = null
    private var stateUpdateSubscription: Disposable? = null
    /**
     * Started by onStateChanged when the state becomes CONNECTED, and cancelled on any other state
     * or by onDeactivated.
     */
    private var oreganoScenesJob: Job? = null
    private var oreganoDevicesJob: Job? = null
    /**
     * launchScenesRefresh cancels the previous value before storing a new one, so only the latest
     * refresh keeps running.
     */
    private var favouriteRefreshJob: Job? = null

    /**
     * Set only through newInstance; when it is null, the invoke call on the event path is skipped.
     */
    private var onShowLockDialogListener: ((suspend () -> Unit) -> Unit)? = null
    private var setScaffoldState: (((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit)? = null
    /**
     * Keeps the thermostat sheet most recently opened from a view-model event.
     */
    private var thermostatSheet: ThermostatSheetFragment? = null
    /**
     * Kept so that onConfigurationChanged can reapply the last filter after the layout is rebuilt.
     */
    private var filterState = FavouritesViewModel.FavouritesFilter.ALL

    private val favouriteScenesHeader = LabelAdapter(R.string.tv_favourite_scenes)
    private val favouriteDevicesHeader = LabelAdapter(R.string.tv_favourite_devices)

    private val viewModel: FavouritesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        scenesAdapter = WidgetAdapter(requireActivity())
        devicesAdapter = WidgetAdapter(requireActivity())

        // Both widget adapters report failures through the same handler.
        scenesAdapter.listener = ::handleError
        devicesAdapter.listener = ::handleError

        concatAdapter = ConcatAdapter(
            favouriteScenesHeader,
            scenesAdapter,
            favouriteDevicesHeader,
            devicesAdapter,
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // When no arguments are set, the given inflater is used unchanged; otherwise the layout is
        // inflated through a copy whose context wraps the stored theme, so its attributes resolve
        // against that theme.
        val constInflater =
            arguments?.getInt(THEME_RES_ID_BUNDLE_KEY)?.let { themeResId ->
                inflater.cloneInContext(ContextThemeWrapper(context, themeResId))
            } ?: inflater
        binding = ScenesDevicesBinding.inflate(constInflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        // The adapters live as long as the fragment, but the RecyclerView does not, so the adapter
        // is detached before the view goes; onDeactivated then stops every stream and job.
        binding.recyclerView.adapter = null
        onDeactivated()
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Subscriptions stop whenever the fragment is paused; onSelected sets them up
        // again.
        onDeactivated()
    }

    override fun onStop() {
        // Sheets are closed on every stop, not only when the view is destroyed.
        viewModel.dismissSheets()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.recyclerView.let { rv ->
            rv.layoutManager = createSpanLayoutManager()
            rv.adapter = concatAdapter

            // disable animation for updating items
            (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        // Filter changes are moved to the main thread because applyFilterState changes header
        // adapters that the RecyclerView reads.
        subscriptions.add(
            viewModel
                .observeFavourites()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { applyFilterState(it) },
                    { Logger.tree.error(it) },
                ),
        )

        lifecycleScope.launch {
            // Collection runs only while the view is at least STARTED, stops below that and
            // restarts from scratch on each return to STARTED.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Every non-null field of an event is handled on its own, in this order, so one
                // event can both show a snackbar and open a sheet.
                viewModel.events.collect { event ->
                    event.onCallback?.also { instance -> onShowLockDialogListener?.invoke(instance) }

                    event.label?.also {
                        setScaffoldState?.invoke { state -> state.copy(snackbarText = event.label) }
                    }

                    event.favouriteDevicesState?.also { data ->
                        val widgetSheet = BistableDetailsSheet.newInstance(data.widgetId, data.themeResId)
                        // The actions and their initial values must be added before show so the
                        // sheet has them when it is displayed.
                        widgetSheet.appendActions(data.actions, data.initialValues)
                        widgetSheet.show(
                            requireActivity().supportFragmentManager,
                            widgetSheet.tag,
                        )
                    }

                    event.thermostatSheet?.also { data ->
                        val thermostatSheet =
                            ThermostatSheetFragment
                                .newInstance(data.widgetId, data.themeResId)
                                .also { binTemp -> this@ScenesDevicesFragment.thermostatSheet = binTemp }
                                .also { it.setInitData(data) }
                        thermostatSheet.show(
                            requireActivity().supportFragmentManager,
                            thermostatSheet.tag,
                        )
                    }

                    event.tvRemoteSheet?.also { data ->
                        val fragment = TvRemoteDialogFragment.newInstance(data.widgetId, data.themeResId)
                        fragment.setInitData(data)
                        fragment.show(requireActivity().supportFragmentManager, fragment.tag)
                    }

                    event.audioRemoteSheet?.also { data ->
                        val fragment = AudioRemoteControllerFragment.newInstance(data.widgetId, data.themeResId)
                        fragment.bindData(data)
                        fragment.show(requireActivity().supportFragmentManager, fragment.tag)
                    }

                    event.interfaceTarget?.also { target ->
                        setScaffoldState?.invoke { state ->
                            state.copy(showBottomSheetInitScreen = target)
                        }
                    }

                    // A removal reloads the scenes and devices lists through the same path used
                    // when the page is selected.
                    if (event.removeOnly) {
                        launchScenesRefresh()
                    }
                }
            }
        }
    }

    /**
     * Disposing before reassigning makes this safe to call again. A ResubscribeEvent calls it
     * again, replacing every listener, including the one that triggered the call, and then
     * starting a full refresh.
     */
    override fun onSelected() {
        connectedSubscription?.dispose()
        connectedSubscription =
            EventBus
                .eventsOfType(RxEvent.BaseEvent::class.java)
                .subscribe(
                    { onConnectedState(it) },
                    { onConnectionError(it) },
                )

        errorSubscription?.dispose()
        errorSubscription =
            EventBus
                .eventsOfType(RxEvent.ErrorEvent::class.java)
                .subscribe(
                    { Logger.tree.logError(it.throwable, "errorBusListener") },
                    { Logger.tree.logError(it, "errorBusListener") },
                )

        reconnectSubscription?.dispose()
        reconnectSubscription =
            EventBus
                .eventsOfType(RxEvent.ResubscribeEvent::class.java)
                .subscribe(
                    { onSelected() },
                    { },
                )

        scenesSubscription?.dispose()
        // Unlike the bus listeners here, this stream is switched to the main thread before the
        // adapters apply its updates.
        scenesSubscription =
            viewModel
                .observeWidgetStates()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onConnectedState(it) },
                    { onConnectionError(it) },
                )

        stateUpdateSubscription?.dispose()
        stateUpdateSubscription =
            EventBus
                .eventsOfType(RxEvent.StateUpdateEvent::class.java)
                .subscribe(
                    { onConnectedState(it) },
                    { onConnectionError(it) },
                )

        launchDevicesRefresh()
    }

    override fun onStateChanged(interfaceState: InterfaceState) {
        Logger.tree.debug(
            "moveToInterfaceState: $interfaceState | scenesAdapter currentState: ${scenesAdapter.interfaceState} | oreganoScenesJob: ${oreganoScenesJob?.isActive}",
        )

        // A scenes job starts only when the new state is CONNECTED and either the adapter held
        // another state or no job is active. For example, a second CONNECTED while the job still
        // runs does nothing, but a CONNECTED after the job ended relaunches it. Any other state
        // cancels the job.
        if ((scenesAdapter.interfaceState != interfaceState || oreganoScenesJob?.isActive != true) &&
            interfaceState == InterfaceState.CONNECTED
        ) {
            oreganoScenesJob =
                lifecycleScope.launch {
                    Logger.tree.debug(
                        "moveToInterfaceState: $interfaceState | oreganoScenesJob start",
                    )
                    // Each emission is a collection, and every element is passed to updateWidgets
                    // in turn.
                    viewModel.fetchFavourites().collect { flow ->

                        flow.forEach { data ->
                            scenesAdapter.updateWidgets(data)
                        }
                    }
                }
        } else if (interfaceState != InterfaceState.CONNECTED) {
            Logger.tree.debug("moveToInterfaceState: $interfaceState | oreganoScenesJob cancel")
            oreganoScenesJob?.cancel()
        }

        Logger.tree.debug(
            "moveToInterfaceState: $interfaceState | devicesAdapter currentState: ${devicesAdapter.interfaceState} | oreganoDevicesJob: ${oreganoDevicesJob?.isActive}",
        )

        // Same rule as for scenes, but checked against the devices adapter's own state and job.
        if ((devicesAdapter.interfaceState != interfaceState ||
                oreganoDevicesJob?.isActive != true) &&
            interfaceState == InterfaceState.CONNECTED
        ) {
            oreganoDevicesJob =
                lifecycleScope.launch {
                    Logger.tree.debug(
                        "moveToInterfaceState: $interfaceState | oreganoDevicesJob start",
                    )
                    viewModel.fetchFavourites().collect { flow ->

                        flow.forEach { data ->
                            devicesAdapter.updateWidgets(data)
                        }
                    }
                }
        } else if (interfaceState != InterfaceState.CONNECTED) {
            Logger.tree.debug("moveToInterfaceState: $interfaceState | oreganoDevicesJob cancel")
            oreganoDevicesJob?.cancel()
        }
        // Assigned last so the checks above compare against the state the adapters held before
        // this call.
        devicesAdapter.interfaceState = interfaceState
        scenesAdapter.interfaceState = interfaceState
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        (binding.recyclerView.layoutManager as GridLayoutManager).apply {
            // Span count is read from resources again because it can differ per configuration;
            // both span caches are cleared because cached spans were computed with the old count.
            spanCount = resources.getInteger(R.integer.widget_span_count)
            spanSizeLookup.invalidateSpanIndexCache()
            spanSizeLookup.invalidateSpanGroupIndexCache()
        }
        // Reapplies the remembered filter to the headers after the layout change.
        applyFilterState(filterState)
    }

    override fun subscribeWhileVisible(visibleSubscriptions: CompositeDisposable) {
        // Scenes subscription is then added to the caller's container, so that container can
        // dispose it too; the other listeners are still stopped only by onDeactivated.
        onSelected()
        // onSelected runs first so that scenesSubscription exists and can be handed to the
        // caller's container for disposal.
        scenesSubscription?.let { visibleSubscriptions.add(it) }
    }

    override fun onDeactivated() {
        // Stops every listener and job; each call is null-safe, and disposing or cancelling twice
        // has no further effect.
        scenesSubscription?.dispose()
        reconnectSubscription?.dispose()
        connectedSubscription?.dispose()
        errorSubscription?.dispose()
        stateUpdateSubscription?.dispose()
        oreganoScenesJob?.cancel()
        oreganoDevicesJob?.cancel()
        favouriteRefreshJob?.cancel()
    }

    private fun createSpanLayoutManager(): GridLayoutManager {
        val spanCount = resources.getInteger(R.integer.widget_span_count)
        val layoutManager = GridLayoutManager(requireContext(), spanCount)
        val spanLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int =
                    if (isFavouritePosition(position)) layoutManager.spanCount else 1
            }
        layoutManager.spanSizeLookup = spanLookup
        return layoutManager
    }

    // true for the positions of the two section headers, which span the full row
    private fun isFavouritePosition(position: Int): Boolean {
        // Example: each header with one item and three scenes gives header count 1, scene end 4
        // and devices header end 5, so positions 0 and 4 are headers and 1 to 3 and 5 onward are
        // widgets. A header with zero items matches no position.
        val scenesHeaderCount = favouriteScenesHeader.itemCount
        val scenesItemCount = scenesAdapter.itemCount + scenesHeaderCount
        val devicesHeaderEnd = favouriteDevicesHeader.itemCount + scenesItemCount
        return position < scenesHeaderCount || scenesItemCount <= position && position < devicesHeaderEnd
    }

    private fun launchScenesRefresh() {
        // The refresh job runs in the view's lifecycle scope, so it ends with the view even if
        // onDeactivated is never reached.
        favouriteRefreshJob?.cancel()
        favouriteRefreshJob =
            viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val result = viewModel.loadFavouriteStates()
                    // The two child coroutines collect scenes and devices at the same time, and
                    // the scope returns only after both finish; an emission is dropped while the
                    // theme id is null.
                    coroutineScope {
                    launch {
                        result.scenes
                            .asFlow()
                            .collect {
                                viewModel.themeState.value.themeResId?.let { theme ->
                                    scenesAdapter.updateItems(it, theme)
                                }
                            }
                    }
                    launch {
                        result.devices
                            .asFlow()
                            .collect {
                                viewModel.themeState.value.themeResId?.let { theme ->
                                    devicesAdapter.updateItems(it, theme)
                                }
                            }
                    }
                    }
                } catch (exception: CancellationException) {
                    // Rethrown so cancellation from favouriteRefreshJob or the view scope is not
                    // logged or posted as an ErrorEvent like other failures.
                    throw exception
                } catch (cause: Exception) {
                    // Failures are logged and posted to the bus, where the error listener from
                    // onSelected logs them again.
                    Logger.tree.error(cause)
                    EventBus.post(RxEvent.ErrorEvent(cause))
                }
            }
    }

    private fun launchDevicesRefresh() {
        // Starts the list reload first, then applies the current favourites snapshot to both
        // adapters without waiting for the reload.
        launchScenesRefresh()
        lifecycleScope.launch {
            try {
                // The favourites snapshot is read and applied to the adapters inside the IO
                // dispatcher block.
                withContext(Dispatchers.IO) {
                    // This takes the current favourites value once instead of collecting updates,
                    // as onStateChanged does.
                    viewModel.fetchFavourites().value.forEach { data ->

                        scenesAdapter.updateWidgets(data)
                        devicesAdapter.updateWidgets(data)
                    }
                }
            } catch (cause: Exception) {
                Logger.tree.error(cause)
                EventBus.post(RxEvent.ErrorEvent(cause))
            }
        }
    }

    private fun applyFilterState(filterState: FavouritesViewModel.FavouritesFilter) {
        this.filterState = filterState

        // Switches the section headers on or off for the chosen filter; ALL enables both.
        when (filterState) {
            FavouritesViewModel.FavouritesFilter.ONLY_DEVICES -> {
                favouriteScenesHeader.isEnabled = false
                favouriteDevicesHeader.isEnabled = true
            }
            FavouritesViewModel.FavouritesFilter.ONLY_SCENES -> {
                favouriteScenesHeader.isEnabled = true
                favouriteDevicesHeader.isEnabled = false
            }
            FavouritesViewModel.FavouritesFilter.ALL -> {
                favouriteScenesHeader.isEnabled = true
                favouriteDevicesHeader.isEnabled = true
            }
        }
    }

    /**
     * Overloads are chosen by the static type of the stream element: plain bus events only mark
     * the interface CONNECTED, while the view-model StateUpdate and bus StateUpdateEvent also push
     * the update into both adapters.
     */
    private fun onConnectedState(event: RxEvent.BaseEvent) {
        interfaceStateHolder.setInterfaceState(InterfaceState.CONNECTED)
    }

    private fun onConnectedState(stateUpdate: StateUpdate) {
        interfaceStateHolder.setInterfaceState(InterfaceState.CONNECTED)
        scenesAdapter.applyStateUpdate(stateUpdate, false)
        devicesAdapter.applyStateUpdate(stateUpdate, false)
    }

    private fun onConnectedState(stateUpdateEvent: RxEvent.StateUpdateEvent) {
        interfaceStateHolder.setInterfaceState(InterfaceState.CONNECTED)
        // Both adapters get the same update, so a widget in either section reflects it.
        scenesAdapter.applyStateUpdate(stateUpdateEvent.stateUpdate, false)
        devicesAdapter.applyStateUpdate(stateUpdateEvent.stateUpdate, false)
    }

    /**
     * Any stream error logs the throwable and switches the interface to DISCONNECTED, which
     * cancels the favourites jobs in onStateChanged.
     */
    private fun onConnectionError(error: Throwable) {
        Logger.tree.error(error)
        interfaceStateHolder.setInterfaceState(InterfaceState.DISCONNECTED)
    }

    companion object {
        /**
         * Arguments key under which newInstance stores the theme id that onCreateView reads.
         */
        private const val THEME_RES_ID_BUNDLE_KEY = "THEME_RES_ID_BUNDLE_KEY"

        /**
         * @param setScaffoldState used to update the [CustomizationViewModel.UiState]
         * @return initialized fragment
        */
        fun newInstance(
            onShowLockDialogListener: (suspend () -> Unit) -> Unit,
            themeResId: Int,
            setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
        ) = ScenesDevicesFragment().also { scenesDevicesFragment ->
            scenesDevicesFragment.arguments =
                bundleOf(THEME_RES_ID_BUNDLE_KEY to themeResId)
            // The two callbacks are kept in fields, not in the arguments bundle; the fragment
            // reads them only through null-safe calls, so a null callback simply does nothing.
            scenesDevicesFragment.onShowLockDialogListener = onShowLockDialogListener
            scenesDevicesFragment.setScaffoldState = setScaffoldState
        }
    }
}
