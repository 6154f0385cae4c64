/*
 * Shows one page of widgets in a spanned grid and keeps it in step with a view model, an Rx event
 * bus and the connection state. onCreate builds the adapter from the page id in the arguments, and
 * onViewCreated wires the grid, starts collecting UI events and loads the widgets. onSelected and
 * onDeactivated start and stop the Rx subscriptions for page state and bus errors, and
 * onStateChanged restarts them and a cached-state collector whenever the interface becomes
 * CONNECTED. The lock-dialog and scaffold callbacks are plain fields set only by create, so they
 * are null and silently skipped on an instance built any other way.
 */
package app.widgetpage

import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.whenStarted
import androidx.recyclerview.widget.SimpleItemAnimator
import app.widget3.BistableDetailsSheet
import com.velretec.mygrenton.R
import com.velretec.mygrenton.utils.spanned_graid_layout_manager.SpannedGridLayoutManager
import app.connection.StateUpdate
import app.core.dimenOf
import app.customization2.CustomizationViewModel
import app.databinding.FragmentPageBinding
import events.EventBus
import events.RxEvent
import ui.geometry.MeasureValue
import ui.geometry.SpacingDecoration
import app.sylero.BririBexViewModel
import ui.state.InterfaceState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import app.model.FavouriteWidget
import app.dalnora.PageState
import app.remote.AudioRemoteControllerFragment
import app.remote.TvRemoteDialogFragment
import app.thermostat2.ThermostatSheetFragment
import timber.log.Timber
import app.widget.ClimateItemHolder
import app.itemlist.WidgetAdapter
import app.widget4.WidgetType2 as WidgetType

/**
 * The page id defaults to 0 and the two callbacks to null until create supplies them.
 */
class WidgetPageFragment : WidgetFragment() {

    lateinit var widgetAdapter: WidgetAdapter
    private val viewModel by viewModels<BririBexViewModel>()
    private var pageSubscription: Disposable? = null
    private var stateSubscription: Disposable? = null
    private var connectionSubscription: Disposable? = null
    private var errorSubscription: Disposable? = null
    private var pageId: Long = 0
    private var thermostatSheet: ThermostatSheetFragment? = null

    private lateinit var binding: FragmentPageBinding

    /**
     * Receives a suspend callback from a UI event and decides when to run it; handleState never
     * runs that callback itself.
     */
    private var onShowLockDialogListener: ((suspend () -> Unit) -> Unit)? = null

    /**
     * Takes a reducer over the scaffold UiState, so the owner applies the copy to its own state.
     */
    private var setScaffoldState: (((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit)? = null

    /**
     * Row heights in pixels including margins, filled by loadDimensions before the span lookup
     * first runs.
     */
    private var multisensorHeight = 0f
    private var multisensorHeightNoTitle = 0f
    private var headerHeight = 0f
    private var normalHeight = 0f


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments pageId keeps its default of 0.
        arguments?.let {
            pageId = requireArguments().getLong("pageId")
        }
        // The adapter lives as long as the fragment, not the view, so it survives view recreation
        // and is cleared only in onDestroy.
        widgetAdapter = WidgetAdapter(requireActivity())
        widgetAdapter.listener = ::handleError
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // -1 means no theme override, in which case the inflater is used unchanged.
        val themeResId = arguments?.getInt("themeResId", -1) ?: -1

        val themedInflater = if (themeResId != -1) {
            inflater.cloneInContext(ContextThemeWrapper(context, themeResId))
        } else inflater

        binding = FragmentPageBinding.inflate(themedInflater, container, false)

        return binding.root
    }

    override fun onDestroy() {
        widgetAdapter.clear()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Disposes every subscription and the cached-state job first, then detaches the adapter so
        // the destroyed RecyclerView is no longer referenced from the fragment-owned adapter.
        onDeactivated()
        binding.widgetsList.adapter = null
        super.onDestroyView()
    }

    override fun onStop() {
        // Runs on every stop, before the superclass stop.
        viewModel.showDetailsSheetHandled()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val spanCount =
            resources.getInteger(R.integer.widget_span_count)
        val layoutManager = SpannedGridLayoutManager(
            orientation = SpannedGridLayoutManager.Orientation.VERTICAL,
            spans = spanCount,
            baseItemHeightPixel = dimenOf(R.dimen.normal_widget_height),
        ).apply {
            setAutoMeasureEnabled(true)
            setItemPrefetchEnabled(true)
        }

        // Must run before the span lookup is installed, since computeSpanSize reads these heights.
        loadDimensions()

        applySpanSizeLookup(layoutManager, spanCount)

        binding.widgetsList.apply {
            this.layoutManager = layoutManager
            adapter = widgetAdapter
            addItemDecoration(
                SpacingDecoration(
                    top = dimenOf(R.dimen.widget_horizontal_margin),
                    bottom = dimenOf(R.dimen.widget_horizontal_margin),
                    left = dimenOf(R.dimen.widget_horizontal_margin),
                    right = dimenOf(R.dimen.widget_horizontal_margin)
                )
            )
            // supportsChangeAnimations is turned off so that in-place state changes redraw without
            // a change animation.
            setHasFixedSize(true)
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        }

        binding.customizePageButton.setOnClickListener(::onViewClicked)

        // Runs in the fragment's lifecycleScope, but whenStarted only lets collection proceed
        // while the view lifecycle is at least STARTED.
        lifecycleScope.launch {
            viewLifecycleOwner.whenStarted {
                viewModel.eventFlow.collect { handleState(it) }
            }
        }

        lifecycleScope.launch {
            fetchWidgets()
        }
    }

    /**
     * Each height is the widget dimension plus twice a margin; for example a 100px normal widget
     * with an 8px margin gives normalHeight 116f.
     */
    private fun loadDimensions() {
        val headerHorizontalMargin = dimenOf(R.dimen.widget_horizontal_margin)
        val itemHorizontalMargin = dimenOf(R.dimen.widget_horizontal_margin)
        val itemVerticalMargin = dimenOf(R.dimen.widget_margin_top_bottom_v2)

        // Calculate heights with margins
        normalHeight = dimenOf(R.dimen.normal_widget_height).toFloat() + itemHorizontalMargin * 2
        headerHeight = dimenOf(R.dimen.header_widget_height).toFloat() + headerHorizontalMargin * 2
        multisensorHeight =
            dimenOf(R.dimen.multisensor_widget_height).toFloat() + itemVerticalMargin * 2
        multisensorHeightNoTitle =
            dimenOf(R.dimen.multisensor_widget_height_notitle).toFloat() + itemHorizontalMargin * 2
    }

    private fun applySpanSizeLookup(layoutManager: SpannedGridLayoutManager, spanCount: Int) {
        layoutManager.spanSizeLookup =
            SpannedGridLayoutManager.SpanSizeLookup { position ->
                computeSpanSize(spanCount, position)
            }
    }

    /**
     * Headers get the full span count as their first value, so with 4 spans a header yields
     * MeasureValue(4, 1, headerHeight); multisensors use (1, 2) and a height that depends on the
     * holder's active flag, and every other type uses (1, 1, normalHeight).
     */
    private fun computeSpanSize(spanCount: Int, position: Int): MeasureValue {
        return when (widgetAdapter.getItemViewType(position)) {
            WidgetType.HEADER.ordinal -> MeasureValue(spanCount, 1, headerHeight)

            WidgetType.MULTISENSOR.ordinal -> {
                // A MULTISENSOR view type is assumed to hold a ClimateItemHolder; any other item
                // there fails this cast.
                val isActive = (widgetAdapter.getItem(position) as ClimateItemHolder).active
                when {
                    !isActive  -> MeasureValue(1, 2, multisensorHeightNoTitle)
                    else -> MeasureValue(1, 2, multisensorHeight)
                }
            }
            else -> MeasureValue(1, 1, normalHeight)
        }
    }

    private fun observeWidgets() {
        // Loads widgets only when the adapter is still empty, so reselecting a filled page does
        // not refetch.
        if (widgetAdapter.itemCount == 0) {
            lifecycleScope.launch { fetchWidgets() }
        }

        //subscribe to error events within current fragment
        errorSubscription?.dispose()
        errorSubscription =
            EventBus.eventsOfType(RxEvent.ErrorEvent::class.java).subscribe(
                { errorEvent -> logBusEvent(errorEvent) },
                { throwable -> logBusError(throwable) }
            )
    }

    /**
     * Any failure, including a null themeResId hitting the non-null assertion, is logged and
     * posted as an ErrorEvent instead of being thrown.
     */
    private suspend fun fetchWidgets() {
        try {
            val widgetList = viewModel.loadWidgetDetails(pageId)
            // The theme id in the view model's themeState must already be set at this point.
            widgetAdapter.updateItems(widgetList, viewModel.themeState.value.themeResId!!)
            // If cached state has new states, apply it
            viewModel.loadThemeId().value.forEach { widgetAdapter.updateWidgets(it) }
            updateEmptyState()
        } catch (ex: Exception) {
            Timber.e(ex)
            EventBus.post(RxEvent.ErrorEvent(ex))
        }
    }

    private fun logBusEvent(event: RxEvent.ErrorEvent) {
        Timber.d(event.throwable, "errorBusListener")
    }

    private fun logBusError(throwable: Throwable) {
        Timber.d(throwable, "errorBusListener")
    }

    /**
     * Exactly one of the empty-state view and the list is visible, chosen from the adapter's
     * current item count.
     */
    private fun updateEmptyState() {
        val isEmpty = widgetAdapter.itemCount == 0
        binding.emptyState.apply {
            visibility = if (isEmpty) View.VISIBLE else View.GONE
        }
        binding.widgetsList.visibility = if (isEmpty) View.GONE else View.VISIBLE
    }

    private fun observePageState() {
        pageSubscription?.dispose()
        // Subscribes on the IO scheduler and delivers updates on the main thread, where the
        // adapter is changed.
        pageSubscription = viewModel.observePage(pageId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { stateUpdate -> onPageState(stateUpdate) },
                { throwable -> onPageError(throwable) }
            )
    }

    private fun onPageError(throwable: Throwable) {
        Timber.e(throwable)
        // The subscription is left disposed after an error. The next CONNECTED callback sees
        // isDisposed and calls onSelected again to resubscribe.
        pageSubscription?.dispose()
    }

    private fun onPageState(stateUpdate: StateUpdate) {
        // The false flag is passed on unchanged for every page update.
        widgetAdapter.applyStateUpdate(stateUpdate, false)
    }

    private fun onViewClicked(view: View) {
        viewModel.navigateToScene(pageId)
    }

    private fun handleWidgetUpdate(widget: FavouriteWidget) {
        widgetAdapter.updateWidget(widget)
    }

    /**
     * Acts on every non-null part of one event in a fixed order: lock callback, snackbar text, the
     * four detail sheets, the favourites-limit dialog, widget removal, the scene sheet, then a
     * full reload only when isFavourite is true.
     */
    private suspend fun handleState(event: BririBexViewModel.UiEvent) {


        event.callback?.let { callback ->
            onShowLockDialogListener?.invoke(callback)
        }

        event.message?.let { message ->
            setScaffoldState?.invoke { state -> state.copy(snackbarText = message) }
        }

        // Every sheet is shown on the activity's fragment manager, so it is not tied to this page
        // fragment.
        event.widgetSheet?.let { sheetState ->
            val sheet = BistableDetailsSheet.newInstance(
                widgetId = sheetState.widgetId,
                themeResId = sheetState.themeResId
            )
            sheet.appendActions(sheetState.actions, sheetState.initialValues)
            sheet.show(requireActivity().supportFragmentManager, sheet.tag)
        }

        event.thermostatSheet?.let { thermostat ->
            val sheet = ThermostatSheetFragment.newInstance(thermostat.widgetId, thermostat.themeResId)
                .also { thermostatSheet = it }
            sheet.setInitData(thermostat)
            sheet.show(requireActivity().supportFragmentManager, sheet.tag)
        }

        event.tvRemoteSheet?.let { tvRemote ->
            val tvRemoteFragment = TvRemoteDialogFragment.newInstance(
                widgetId = tvRemote.widgetId,
                themeResId = tvRemote.themeResId
            ).apply {
                setInitData(tvRemote)
            }

            tvRemoteFragment.show(requireActivity().supportFragmentManager, tvRemoteFragment.tag)
        }


        event.audioRemoteSheet?.let { audioRemote ->
            val audioRemoteFragment = AudioRemoteControllerFragment.newInstance(
                widgetId = audioRemote.widgetId,
                themeResId = audioRemote.themeResId
            ).apply {
                bindData(audioRemote)
            }

            audioRemoteFragment.show(
                requireActivity().supportFragmentManager,
                audioRemoteFragment.tag
            )
        }

        // The positive button resets PageState.favouritesLimitState to 0; the negative button only
        // dismisses.
        if (event.refresh) {
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.favourites_limit_title)
                .setMessage(
                    getString(R.string.favourites_limit_body, event.pageIndex)
                )
                .setPositiveButton(R.string.favourites_limit_open_favourites) { _, _ ->
                    PageState.favouritesLimitState.update { 0 }
                }
                .setNegativeButton(R.string.favourites_limit_cancel, null)
                .show()
        }

        event.widgetId?.let {
            widgetAdapter.removeItem(it)
            // Posted so the empty-state check runs after the current main-thread work rather than
            // right after removal.
            binding.root.post { updateEmptyState() }
        }

        event.sceneSheet?.let { sceneSheetState ->
            setScaffoldState?.invoke { state -> state.copy(showBottomSheetInitScreen = sceneSheetState) }
        }

        // Events without isFavourite stop here and leave the list as it is.
        if (!event.isFavourite) return

        try {
            val pageWidgets = viewModel.loadWidgetDetails(pageId)
            widgetAdapter.updateItems(pageWidgets, viewModel.themeState.value.themeResId!!)
            // Reattaching the adapter makes the RecyclerView rebind every item after the reload.
            binding.widgetsList.adapter = widgetAdapter
            // If cached state has new states, apply it
            viewModel.loadThemeId().value.forEach { widgetAdapter.updateWidgets(it) }

            updateEmptyState()
        } catch (ex: Exception) {
            Timber.e(ex)
            EventBus.post(RxEvent.ErrorEvent(ex))
        }
    }

    private fun onThermostatDismissed() {
        Timber.d("ThermostatSheet dismissed!")
        thermostatSheet = null
    }

    override fun subscribeWhileVisible(visibleSubscriptions: CompositeDisposable) {
        // Adding the page subscription here ties its disposal to the visible set. It is null until
        // onSelected has run.
        pageSubscription?.let { visibleSubscriptions.add(it) }

        // Each call adds a fresh widget subscription to the supplied set, and that set owns its
        // disposal.
        viewModel.observeWidget(pageId).let { widgetFlow ->
            widgetFlow
                .subscribe { handleWidgetUpdate(it) }
                .also { visibleSubscriptions.add(it) }
        }
    }

    override fun onDeactivated() {
        pageSubscription?.dispose()
        stateSubscription?.dispose()
        connectionSubscription?.dispose()
        errorSubscription?.dispose()
        // Also disposes the base class's disposables, then cancels the cached-state collector so
        // nothing updates the adapter while the page is inactive.
        getDisposables().dispose()
        oreganoChangesJob?.cancel()
    }

    override fun onSelected() {
        observeWidgets()
        observePageState()
    }

    private var oreganoChangesJob: Job? = null

    override fun onStateChanged(interfaceState: InterfaceState) {
        /**
         * Re-subscribes when connected and the page subscription is not alive.
         */
        if (interfaceState == InterfaceState.CONNECTED && (pageSubscription == null || pageSubscription?.isDisposed == true)) {
            onSelected()
        }

        Timber.d("moveToInterfaceState: $interfaceState | currentState: ${widgetAdapter.interfaceState} | oreganoChangesJob: ${oreganoChangesJob?.isActive}")

        // A new collector starts on CONNECTED when the adapter's recorded state differs or no
        // collector is active; for example, CONNECTED arriving twice with a running job starts
        // nothing.
        if ((widgetAdapter.interfaceState != interfaceState || oreganoChangesJob?.isActive != true) &&
            interfaceState == InterfaceState.CONNECTED
        ) {
            oreganoChangesJob = lifecycleScope.launch {
                Timber.d("moveToInterfaceState: $interfaceState | oreganoChangesJob start")
                viewModel.loadThemeId().collect { value ->
                    value.forEach { widgetAdapter.updateWidgets(it) }
                }
            }
        } else if (interfaceState != InterfaceState.CONNECTED) {
            Timber.d("moveToInterfaceState: $interfaceState | oreganoChangesJob cancel")
            oreganoChangesJob?.cancel()
        }

        // Recorded last, so the comparison above sees the previous state.
        widgetAdapter.interfaceState = interfaceState
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The span count resource can differ per configuration, so both the grid and the lookup
        // closure are refreshed with the new value.
        val spanCount = resources.getInteger(R.integer.widget_span_count)
        (binding.widgetsList.layoutManager as SpannedGridLayoutManager).spanCount = spanCount
        applySpanSizeLookup(
            binding.widgetsList.layoutManager as SpannedGridLayoutManager,
            spanCount
        )
    }

    companion object {
        /**
         * Only pageId and themeResId go into the arguments bundle; the two callbacks are held as
         * fields and are not saved with the fragment.
         */
        fun create(
            pageId: Long,
            onShowLockDialogListener: (suspend () -> Unit) -> Unit,
            setScaffoldState: ((CustomizationViewModel.UiState) -> CustomizationViewModel.UiState) -> Unit,
            themeResId: Int,
        ): WidgetPageFragment {
            return WidgetPageFragment().apply {
                val widgetPageFragment = this
                widgetPageFragment.onShowLockDialogListener = onShowLockDialogListener
                widgetPageFragment.setScaffoldState = setScaffoldState

                arguments = bundleOf(
                    "pageId" to pageId,
                    "themeResId" to themeResId
                )
            }
        }
    }
}
