/*
 * Hosts a themed statistics screen: a Vico chart whose layers, axes and marker are set up here, a
 * wrapping legend, a period summary list, period tabs and previous/next arrows. onCreateView
 * inflates the layout with the theme id from the arguments, and onViewCreated then launches
 * coroutines on the view lifecycle, most of which map StatisticsViewModel.state to one slice, drop
 * repeats and pass it to a collector or a view update. User input goes the other way, as tab,
 * arrow, marker and button events that call view-model methods. A separate Rx subscription to the
 * event bus is started on selection and disposed on deactivation or view destruction, and it moves
 * the interface to DISCONNECTED on timeout events and on stream errors other than
 * BadPaddingException.
 */
package app.chart

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.columns.buildColumnSpec
import app.core.clearTabTooltips
import app.core.setInteractive
import app.core.tintImage
import app.databinding.StatisticsBinding
import events.RxEvent.ErrorEvent
import events.EventBus
import app.lines.buildLineSpec
import app.statistics.HorizontalAxisWithUnlimitedLabelsSpace
import app.core.resolveThemeColor
import ui.state.InterfaceState
import app.util.StatisticsViewModel
import app.widgetpage.WidgetFragment
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.velretec.mygrenton.R
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.vertical.VerticalAxis
import com.patrykandpatrick.vico.core.chart.column.ColumnChart
import com.patrykandpatrick.vico.core.chart.composed.ComposedChart
import com.patrykandpatrick.vico.core.chart.composed.ComposedChartEntryModel
import com.patrykandpatrick.vico.core.chart.line.LineChart
import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.core.component.shape.LineComponent
import com.patrykandpatrick.vico.core.component.shape.ShapeComponent
import com.patrykandpatrick.vico.core.component.shape.cornered.Corner
import com.patrykandpatrick.vico.core.component.shape.cornered.MarkerCorneredShape
import com.patrykandpatrick.vico.core.component.text.TextComponent
import com.patrykandpatrick.vico.core.dimensions.MutableDimensions
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import com.patrykandpatrick.vico.core.entry.ChartModelProducer
import com.patrykandpatrick.vico.core.marker.Marker
import com.patrykandpatrick.vico.core.marker.MarkerVisibilityChangeListener
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeoutException
import javax.crypto.BadPaddingException
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import timber.log.Timber

class StatisticsFragment : WidgetFragment() {

    /**
     * Set in onCreateView; because the property is lateinit, any view access before that throws.
     */
    internal lateinit var binding: StatisticsBinding

    /**
     * Theme style resource read from the arguments in onCreateView; getArrowTint and
     * buildChartData dereference it with !!, so they need it set before they run.
     */
    private var themeResId: Int? = null

    /**
     * Kept so subscribeToBus can replace an earlier subscription and onDeactivated can dispose the
     * current one.
     */
    private var busSubscription: Disposable? = null

    /**
     * Scoped to this fragment by viewModels(), so its state outlives a destroyed and recreated
     * view while the fragment itself lives.
     */
    private val viewModel: StatisticsViewModel by viewModels()

    internal var chartCallback: ((Any?) -> Unit)? = null
    private var periodSubscription: Disposable? = null

    companion object {

        /**
         * The bundle key is the same string onCreateView reads back, so the two must stay equal.
         */
        fun newInstance(themeResId: Int): StatisticsFragment {
            val f = StatisticsFragment()
            f.arguments = bundleOf("THEME_RES_ID_BUNDLE_KEY" to themeResId)
            return f
        }
    }

    /**
     * Left empty; the bus subscription is managed through onSelected and onDeactivated instead.
     */
    override fun subscribeWhileVisible(visibleSubscriptions: CompositeDisposable) {}

    /**
     * Disposes only Rx work; coroutine collectors end with the view lifecycle. RxJava's dispose
     * has no effect on an already disposed handle, so calls from both deactivation and
     * onDestroyView are allowed, and a disposed CompositeDisposable disposes anything added to it
     * later.
     */
    override fun onDeactivated() {
        periodSubscription?.dispose()
        busSubscription?.dispose()
        getDisposables().dispose()
    }

    /**
     * copy keeps the rest of the scroll spec and only turns scrolling off.
     */
    private fun configureChartScroll() {
        binding.chart.apply {
            chartScrollSpec = chartScrollSpec.copy(isScrollEnabled = false)
            setOnTouchListener(::onChartTouch)
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the chart's own touch handling, including
     * the marker, still runs.
     */
    private fun onChartTouch(v: View?, event: MotionEvent?): Boolean = false

    /**
     * Needs an attached context, since requireContext throws otherwise.
     */
    internal fun getColor2(colorResId: Int): Int = ContextCompat.getColor(requireContext(), colorResId)

    /**
     * Enabled arrows take colorPrimary from the fragment's theme and disabled ones a fixed gray;
     * the theme lookup needs themeResId to be set.
     */
    private fun getArrowTint(isActive: Boolean): Int {
        return if (isActive) {
            ContextThemeWrapper(context, themeResId!!).resolveThemeColor(R.attr.colorPrimary)
        } else {
            getColor2(R.color.gray_400)
        }
    }

    /**
     * Starts one coroutine per state slice, each filtered by distinctUntilChanged so its collector
     * runs only when that slice changes. setupBottomAxis installs the custom bottom axis that
     * setAxisColor casts to, so setAxisColor must stay after it.
     */
    private fun launchCollectors() {
        viewLifecycleOwner.lifecycleScope.launch {
            ChartModelFlow(viewModel.state).distinctUntilChanged().collect(ChartModelCollector(this@StatisticsFragment))
        }
        setupBottomAxis()
        setupStartAxis()
        viewLifecycleOwner.lifecycleScope.launch {
            EntryProducerFlow(viewModel.state).distinctUntilChanged().collect(EntryProducerCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            HorizontalLayoutFlow(viewModel.state).distinctUntilChanged().collect(HorizontalLayoutCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            LabelFormatterFlow(viewModel.state).distinctUntilChanged().collect(LabelFormatterCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            WrappedFlow(viewModel.state).distinctUntilChanged().collect(ChartUpdateCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            PanelBooleanFlow(viewModel.state).distinctUntilChanged().collect(PanelVisibilityCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            BooleanFlow(viewModel.state).distinctUntilChanged().collect(VisibilityCollector(this@StatisticsFragment))
        }
        setupRecycler()
        setupChart()
        setAxisColor()
        configureChartScroll()
    }

    /**
     * FlexboxLayoutManager with ROW and WRAP lets legend items flow into further rows when one row
     * is full; ListCollector is handed the adapter to fill.
     */
    private fun setupRecycler() {
        val legendAdapter = ChartLegendAdapter()
        binding.chartLegend.adapter = legendAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            ListFlow(viewModel.state).distinctUntilChanged().collect(ListCollector(legendAdapter))
        }

        binding.chartLegend.layoutManager =
            FlexboxLayoutManager(requireContext(), FlexDirection.ROW, FlexWrap.WRAP)
    }

    /**
     * Marker shown, moved and hidden are forwarded to the view model's month, week and day
     * tracking calls respectively.
     */
    private fun setupChart() {
        binding.chart.markerVisibilityChangeListener =
            object : MarkerVisibilityChangeListener {
                override fun onMarkerShown(marker: Marker, markerEntryModels: List<Marker.EntryModel>) {
                    viewModel.trackSelectMonth()
                }

                override fun onMarkerMoved(marker: Marker, markerEntryModels: List<Marker.EntryModel>) {
                    viewModel.trackSelectWeek()
                }

                override fun onMarkerHidden(marker: Marker) {
                    viewModel.trackSelectDay()
                }
            }

        // The marker label is 10sp text on a fully rounded white shape with a 1dp outline in the
        // theme's defaultTextAlphaColor; no point indicator is drawn, only a white guideline.
        binding.chart.marker = MarkerComponent(
            label = TextComponent.Builder().apply {
                typeface = ResourcesCompat.getFont(requireContext(), R.font.neosanspro_regular)
                textSizeSp = 10f
                padding = MutableDimensions(4f, 4f, 4f, 4f)
                background = ShapeComponent(
                    shape = MarkerCorneredShape(Corner.FullyRounded),
                    color = getColor2(R.color.white),
                    strokeWidthDp = 1f,
                    strokeColor = requireContext().resolveThemeColor(R.attr.defaultTextAlphaColor),
                )
            }.build(),
            indicator = null,
            guideline = LineComponent(
                color = getColor2(R.color.white),
            )
        )

        viewLifecycleOwner.lifecycleScope.launch {
            MarkerFlow(viewModel.state).distinctUntilChanged().collect(MarkerCollector(this@StatisticsFragment))
        }
    }

    /**
     * Replaces the chart layers for the given type, resolving each spec's attributes through a
     * wrapper built from themeResId. COLUMN yields one ColumnChart holding five column specs, with
     * 1dp between groups and no gap inside a group; any other type yields five LineCharts of one
     * line spec each. The list is wrapped in a ComposedChart and set on the chart view.
     */
    internal fun buildChartData(type: StatisticsViewModel.ChartType) {
        val themedContext = ContextThemeWrapper(context, themeResId!!)
        val currentChartData = if (type == StatisticsViewModel.ChartType.COLUMN) {
            val columns = listOf(
                R.attr.column1, R.attr.column2, R.attr.column3,
                R.attr.column4, R.attr.column5
            ).map {
                buildColumnSpec(
                    context = themedContext,
                    attrResId = it,
                    styleRes = R.style.ColumnChartStyle
                )
            }
            listOf(
                ColumnChart(
                    columns = columns,
                    spacingDp = 1f,
                    innerSpacingDp = 0f
                )
            )
        } else {
            val line1Spec = listOf(
                buildLineSpec(
                    context = themedContext,
                    spec = R.attr.line1Spec,
                    styleRes = R.style.LineChartStyle
                )
            )
            val line1Chart = LineChart(line1Spec)
            val line2Spec = listOf(
                buildLineSpec(
                    context = themedContext,
                    spec = R.attr.line2Spec,
                    styleRes = R.style.LineChartStyle
                )
            )
            val line2Chart = LineChart(line2Spec)
            val line3Spec = listOf(
                buildLineSpec(
                    context = themedContext,
                    spec = R.attr.line3Spec,
                    styleRes = R.style.LineChartStyle
                )
            )
            val line3Chart = LineChart(line3Spec)
            val line4Spec = listOf(
                buildLineSpec(
                    context = themedContext,
                    spec = R.attr.line4Spec,
                    styleRes = R.style.LineChartStyle,
                )
            )
            val line4Chart = LineChart(line4Spec)
            val line5Spec = listOf(
                buildLineSpec(
                    context = themedContext,
                    spec = R.attr.line5Spec,
                    styleRes = R.style.LineChartStyle
                )
            )
            val line5Chart = LineChart(line5Spec)
            listOf(
                line1Chart,
                line2Chart,
                line3Chart,
                line4Chart,
                line5Chart
            )
        }
        binding.chart.chart = ComposedChart(currentChartData)
    }

    /**
     * Builds the custom horizontal axis with 10sp labels that are cut with an ellipsis at the end.
     */
    private fun setupBottomAxis() {
        binding.chart.bottomAxis =
            HorizontalAxisWithUnlimitedLabelsSpace.Builder<AxisPosition.Horizontal.Bottom>().apply {
                label = TextComponent.Builder().apply {
                    textSizeSp = 10f
                    color = requireContext().getColor(R.color.statisticsText)
                    ellipsize = TextUtils.TruncateAt.END
                }.build()
            }.build<AxisPosition.Horizontal.Bottom>()

        // Keeps longestLabelText on the longest current x label: labels ["Mon", "Tues"] give
        // "Tues", ties keep the first, and an empty list gives null.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .map { it.chartXAxisLabels }
                .distinctUntilChanged()
                .collect {
                    (binding.chart.bottomAxis as HorizontalAxisWithUnlimitedLabelsSpace<AxisPosition.Horizontal.Bottom>)
                        .longestLabelText = it.maxByOrNull { label -> label.length }
                }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            BottomAxisFlow(viewModel.state).distinctUntilChanged().collect(BottomAxisCollector(this@StatisticsFragment))
        }
    }

    /**
     * mapNotNull skips null formatters, so the axis keeps its last formatter while the state holds
     * none. Both casts require the chart's start axis to already be a VerticalAxis.
     */
    private fun setupStartAxis() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.mapNotNull { it.yAxisItemFormatter }.distinctUntilChanged().collect {
                (binding.chart.startAxis as VerticalAxis<AxisPosition.Vertical.Start>).valueFormatter = it
            }
        }
        (binding.chart.startAxis as VerticalAxis<AxisPosition.Vertical.Start>).apply {
            // Asks Vico's default vertical placer for five items.
            itemPlacer = AxisItemPlacer.Vertical.default(5)
        }
    }

    /**
     * The arrows only request a period change; their tint and interactivity come from the
     * availability collectors in onViewCreated.
     */
    private fun setupButtonListeners() {
        binding.previousPeriod.setOnClickListener { viewModel.selectPreviousPeriod() }
        binding.nextPeriod.setOnClickListener { viewModel.selectNextPeriod() }
    }

    /**
     * Tab positions 0 to 3 select day, week, month and year; a null tab or any other position
     * selects nothing but still clears the tooltips.
     */
    private fun setupTabs() {
        binding.periodTabs.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position){
                    0 -> viewModel.selectDayPeriod()
                    1 -> viewModel.selectWeekPeriod()
                    2 -> viewModel.selectMonthPeriod()
                    3 -> viewModel.selectYearPeriod()

                }
                (binding.periodTabs).clearTabTooltips()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
        // Feeds the tab index from the state to TabSelectCollector, filtered for changes.
        viewLifecycleOwner.lifecycleScope.launch {
            TabIndexFlow(viewModel.state).distinctUntilChanged().collect(TabSelectCollector(this@StatisticsFragment))
        }
        (binding.periodTabs).clearTabTooltips()
    }

    /**
     * Binds the summary list and feeds it through the nested ListFlow and ListCollector types.
     */
    private fun setupPeriodList() {
        val adapter = SummaryAdapter()
        binding.summary.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            ListFlow.ListFlow(viewModel.state).distinctUntilChanged().collect(ListCollector.ListCollector(adapter))
        }
    }

    /**
     * Tint and interactivity are changed together so the arrow's look matches whether it responds.
     */
    internal fun updatePreviousPeriodButton(enabled: Boolean) {
        binding.previousPeriod.apply {
            tintImage(getArrowTint(isActive = enabled))
            setInteractive(enabled)
        }
    }

    internal fun updateNextPeriodButton(enabled: Boolean) {
        binding.nextPeriod.apply {
            tintImage(getArrowTint(isActive = enabled))
            setInteractive(enabled)
        }
    }

    /**
     * Disposes any earlier subscription first, because onSelected runs again on each non-LOCKED
     * state change and would otherwise stack subscriptions. Among error events, only a
     * TimeoutException throwable changes state, to DISCONNECTED; other throwables are ignored.
     */
    private fun subscribeToBus() {
        busSubscription?.dispose()
        busSubscription = EventBus
            .eventsOfType(ErrorEvent::class.java)
            .subscribe(
                {
                    when (it.throwable) {
                        is TimeoutException -> interfaceStateHolder.setInterfaceState(InterfaceState.DISCONNECTED)
                    }
                },
                ::onBusError
            )
    }

    /**
     * Error path of the bus stream, which in Rx ends the subscription: BadPaddingException is only
     * logged, while a TimeoutException or any other error sets DISCONNECTED.
     */
    private fun onBusError(e: Throwable) {
        Timber.e(e, "errorBusListener")
        when (e) {
            is BadPaddingException -> {
                Timber.d("subscriptionDisposable BadPaddingException")
            }

            is TimeoutException -> {
                interfaceStateHolder.setInterfaceState(InterfaceState.DISCONNECTED)
            }

            else -> {
                Timber.e(e, "subscriptionDisposable ELSE")
                interfaceStateHolder.setInterfaceState(InterfaceState.DISCONNECTED)
            }
        }
    }

    /**
     * The panel shows only when both ids are non-null and their texts are set; if either id is
     * null, for example a header with a null body, the panel is hidden.
     */
    internal fun showUnavailableState(
        statisticsUnavailableMessageHeaderResId: Int?,
        statisticsUnavailableMessageBodyResId: Int?,
    ) {
        if (statisticsUnavailableMessageHeaderResId == null || statisticsUnavailableMessageBodyResId == null) {
            binding.statisticsUnavailableContainer.visibility = View.GONE
        } else {
            binding.statisticsUnavailableContainer.visibility = View.VISIBLE
            binding.statisticsUnavailableHeader.setText(statisticsUnavailableMessageHeaderResId)
            binding.statisticsUnavailableBody.setText(statisticsUnavailableMessageBodyResId)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Without arguments themeResId stays null and the plain inflater is used below.
        themeResId = arguments?.getInt("THEME_RES_ID_BUNDLE_KEY")

        // Cloning the inflater with a themed context makes the inflated views resolve theme
        // attributes from themeResId.
        val themedInflater = themeResId?.let { id ->
            inflater.cloneInContext(ContextThemeWrapper(context, id))
        } ?: inflater

        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        binding = StatisticsBinding.inflate(themedInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Rx subscriptions are disposed while the binding is still in place. The lifecycleScope
        // collectors are tied to the view lifecycle and end with it.
        onDeactivated()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Reloads the current period on every resume, so a selection changed meanwhile shows.
        viewModel.loadForPeriodAsync()
    }

    /**
     * All these coroutines run on the view lifecycle scope, so they start with this view and are
     * cancelled with it. The messages and full-state collectors see each emission, while the arrow
     * collectors run only when availability changes.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.messages.collect(ToastCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect(StatisticsCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            RangeFlow(viewModel.state).distinctUntilChanged().collect(RangeCollector(this@StatisticsFragment))
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .map { it.isPreviousPeriodAvailable }
                .distinctUntilChanged()
                .collect { updatePreviousPeriodButton(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state
                .map { it.isNextPeriodAvailable }
                .distinctUntilChanged()
                .collect { updateNextPeriodButton(it) }
        }
        launchCollectors()
        // selectObjectsBtn triggers a connection check; the unavailable panel's button retries the
        // load.
        binding.selectObjectsBtn.setOnClickListener { viewModel.checkConnectionStatus() }
        binding.statisticsUnavailableBtn.setOnClickListener { viewModel.retryLoad() }
        setupButtonListeners()
        setupTabs()
        setupPeriodList()
    }

    override fun onSelected() {
        subscribeToBus()
    }

    /**
     * Passes each interface state to the view model and restarts the bus subscription for any
     * state except LOCKED.
     */
    override fun onStateChanged(interfaceState: InterfaceState) {
        viewModel.onInterfaceStateChanged(interfaceState)
        if (interfaceState != InterfaceState.LOCKED) {
            onSelected()
        }
    }

    // Sizes the columns from the number of series and the longest series, widened on screens over 400dp.
    internal fun ComposedChart<ChartEntryModel>.updateChartEntries(chartDataProvider: ChartModelProducer<ComposedChartEntryModel<ChartEntryModel>>) {
        // getModel may give null, and an empty entry list leaves the columns unchanged; the
        // non-empty check also keeps reduce from throwing. maxCountBarsPerGroup is the number of
        // series and maxSumOfValuesInGroup the length of the longest series.
        chartDataProvider.getModel()?.let { currentChartModel ->
            if (currentChartModel.entries.isNotEmpty()) {
                val maxCountBarsPerGroup = currentChartModel.entries.size
                val maxSumOfValuesInGroup = currentChartModel.entries.map {
                    it.size
                }.reduce { acc, i ->
                    if (acc > i) {
                        acc
                    } else {
                        i
                    }
                }

                val screenWidthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
                // Screens wider than 400dp double the side margins.
                val screenWidthMultiplier = if (screenWidthDp > 400) 2 else 1
                // A model whose series are all empty is treated as 31 entries, so x becomes 1.
                val maxSumOfValuesInGroupRecover = if (maxSumOfValuesInGroup == 0) {
                    31
                } else {
                    maxSumOfValuesInGroup
                }
                // Integer division: a longest series of 7 gives 31 / 7 = 4, and one of 31 gives 1.
                val x = 31 / maxSumOfValuesInGroupRecover

                // Example: 5 series of up to 7 entries give (6 - 5) * 4 = 4dp thickness; 1 series
                // of 31 entries gives 5dp.
                val startDp = (6f - maxCountBarsPerGroup) * x

                // With startDp 4 the margins are 0.2dp per side (0.4dp on wide screens); with one
                // series of one entry startDp is 155 and the margins are 155 / 4 = 38.75dp
                // (77.5dp).
                val endDp = when {
                    startDp <= 2 -> {
                        (0.05f * screenWidthMultiplier)
                    }
                    startDp <= 16 -> {
                        (0.2f * screenWidthMultiplier)
                    }
                    else -> {
                        (startDp / 4.0f) * screenWidthMultiplier
                    }
                }

                // Only the first ColumnChart is resized, so line layers are untouched; each of its
                // column specs gets the same thickness and margins.
                charts.filterIsInstance<ColumnChart>().firstOrNull()?.columns?.forEach {
                    it.apply {
                        thicknessDp = startDp
                        setMargins(endDp, 0f, endDp, 0f)
                    }
                }
            }
        }
    }

    /**
     * The default color is resolved from chartGuidelineColor in requireContext's theme when the
     * call is made.
     */
    internal fun setAxisColor(
        @ColorInt color: Int = requireContext().resolveThemeColor(R.attr.chartGuidelineColor),
    ) {
        // One 1dp component is shared as tick, axis line and guideline on both axes, so all six
        // draw in the same color.
        val axisLine = LineComponent(color = color, thicknessDp = 1f)
        (binding.chart.startAxis as VerticalAxis<AxisPosition.Vertical.Start>).apply {
            tick = axisLine
            this.axisLine = axisLine
            guideline = axisLine
        }
        (binding.chart.bottomAxis as HorizontalAxisWithUnlimitedLabelsSpace<AxisPosition.Horizontal.Bottom>).apply {
            tick = axisLine
            this.axisLine = axisLine
            guideline = axisLine
        }
    }

}
