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
import app.core.clearTabTints
import app.core.setInteractive
import app.core.tintImage
import app.databinding.StatisticsBinding
import events.ErrorEvent
import events.EventBus
import app.lines.buildLineSpec
import app.statistics.HorizontalAxisWithUnlimitedLabelsSpace
import app.theme.resolveThemeColor
import ui.state.InterfaceState
import app.util.StatisticsViewModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.tabs.TabLayout
import com.velretec.mygrenton.R
import com.patrykandpatrick.vico.core.axis.AxisItemPlacement
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.vertical.VerticalAxis
import com.patrykandpatrick.vico.core.chart.column.ColumnChart
import com.patrykandpatrick.vico.core.chart.composed.ComposedChart
import com.patrykandpatrick.vico.core.chart.line.LineChart
import com.patrykandpatrick.vico.core.component.marker.MarkerComponent
import com.patrykandpatrick.vico.core.component.shape.LineComponent
import com.patrykandpatrick.vico.core.component.shape.ShapeComponent
import com.patrykandpatrick.vico.core.component.shape.cornered.Corner
import com.patrykandpatrick.vico.core.component.shape.cornered.MarkerCorneredShape
import com.patrykandpatrick.vico.core.component.text.TextComponent
import com.patrykandpatrick.vico.core.dimensions.dimensionsOf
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
import kotlinx.coroutines.launch
import timber.log.Timber

class StatisticsFragment : BaseFragment() {

    private lateinit var binding: StatisticsBinding

    private var themeResId: Int? = null

    private var busSubscription: Disposable? = null

    private val viewModel: StatisticsViewModel by viewModels()

    private var chartCallback: ((Any?) -> Unit)? = null
    private var periodSubscription: Disposable? = null

    companion object {

        fun newInstance(themeResId: Int): StatisticsFragment {
            val f = StatisticsFragment()
            // This key must match the one read in onCreateView.
            f.arguments = bundleOf("THEME_RES_ID_BUNDLE_KEY" to themeResId)
            return f
        }
    }

    override fun onSubscriptions(visibleSubscriptions: CompositeDisposable) {}

    override fun disposeSubscriptions() {
        periodSubscription?.dispose()
        busSubscription?.dispose()
        subscriptions().dispose()
    }

    private fun configureChartScroll() {
        binding.chart.apply {
            // Scrolling is turned off. The touch listener returns false, so the touch is left
            // unconsumed and the chart's own touch handling, including the marker, still runs.
            chartScrollSpec = chartScrollSpec.copy(isScrollEnabled = false)
            setOnTouchListener(::onChartTouch)
        }
    }

    private fun onChartTouch(v: View?, event: MotionEvent?): Boolean = false

    private fun getColor2(colorResId: Int): Int = ContextCompat.getColor(requireContext(), colorResId)

    /**
     * Requires themeResId, which is set in onCreateView. The !! throws if the fragment was created
     * without arguments.
     */
    private fun getArrowTint(isActive: Boolean): Int {
        return if (isActive) {
            ContextThemeWrapper(context, themeResId!!).resolveThemeColor(R.attr.colorPrimary)
        } else {
            getColor2(R.color.gray_400)
        }
    }

    private fun launchCollectors() {
        lifecycleScope.launch {
            viewModel.state.map { it.chartType }.distinctUntilChanged().collect {
                buildChartData(it)
            }
        }
        // Both axes must exist before setAxisColor runs below. It hard-casts bottomAxis to
        // HorizontalAxisWithUnlimitedLabelsSpace and throws on any other axis type.
        setupBottomAxis()
        setupStartAxis()
        lifecycleScope.launch {
            viewModel.state
                .map { it.entryProducerModel }
                .distinctUntilChanged()
                .collect {
                    // Column sizing reads the producer just set. The safe cast skips it when the
                    // chart is not a ComposedChart.
                    binding.chart.entryProducer = it.producer
                    (binding.chart.chart as? ComposedChart<ChartEntryModel>)?.updateChartEntries(it.producer)
                }
        }
        lifecycleScope.launch {
            viewModel.state
                .map { it.horizontalLayoutModel }
                .distinctUntilChanged()
                .collect {
                    chartCallback?.invoke(it)
                }
        }
        setupRecycler()
        setupChart()
        setAxisColor()
        configureChartScroll()
    }

    private fun setupRecycler() {
        val legendAdapter = ChartLegendAdapter()
        binding.chartLegend.adapter = legendAdapter

        lifecycleScope.launch {
            viewModel.state
                .map { it.itemListModel }
                .distinctUntilChanged()
                .collect {
                    legendAdapter.updateList(it.chartComponents)
                }
        }

        binding.chartLegend.layoutManager =
            FlexboxLayoutManager(requireContext(), FlexDirection.ROW, FlexWrap.WRAP)
    }

    private fun setupChart() {
        binding.chart.markerVisibilityChangeListener =
            object : MarkerVisibilityChangeListener {
                override fun onMarkerShown(marker: Marker, markerEntryModels: List<Marker.EntryModel>) {
                    viewModel.selectYearPeriodMarker()
                }

                override fun onMarkerMoved(marker: Marker, markerEntryModels: List<Marker.EntryModel>) {
                    viewModel.selectMonthPeriodMarker()
                }

                override fun onMarkerHidden(marker: Marker) {
                    viewModel.selectDayPeriodMarker()
                }
            }

        binding.chart.marker = MarkerComponent(
            label = TextComponent.Builder().apply {
                typeface = ResourcesCompat.getFont(requireContext(), R.font.neosanspro_regular)
                textSizeSp = 10f
                padding = dimensionsOf(4f, 4f, 4f, 4f)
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

        lifecycleScope.launch {
            viewModel.state
                .map { it.markerModel }
                .distinctUntilChanged()
                .collect {
                    // Each markerModel change recolors both axes with a fresh line component.
                    setAxisColor(getColor2(it.axisColorResId))
                }
        }
    }

    private fun buildChartData(type: StatisticsViewModel.ChartType) {
        val themedContext = ContextThemeWrapper(context, themeResId!!)
        // Column mode is one ColumnChart holding five styled columns. Line mode is five LineCharts
        // with one spec each, line1Spec to line5Spec.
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
        // Replacing the chart drops the widths and margins set by updateChartEntries. They are
        // applied again only when entryProducerModel next changes.
        binding.chart.chart = ComposedChart(currentChartData)
    }

    private fun setupBottomAxis() {
        binding.chart.bottomAxis =
            HorizontalAxisWithUnlimitedLabelsSpace.Builder<AxisPosition.Horizontal.Bottom>().apply {
                label = TextComponent.Builder().apply {
                    textSizeSp = 10f
                    color = requireContext().getColor(R.color.statisticsText)
                    ellipsize = TextUtils.TruncateAt.END
                }.build()
            }.build<AxisPosition.Horizontal.Bottom>()

        // itemListModel is also collected by the legend and the summary list. This collector only
        // sets the longest label text, which sizes the label space.
        lifecycleScope.launch {
            viewModel.state
                .map { it.itemListModel }
                .distinctUntilChanged()
                .collect {
                    (binding.chart.bottomAxis as HorizontalAxisWithUnlimitedLabelsSpace<AxisPosition.Horizontal.Bottom>)
                        .longestLabelText = it.longestLabelText
                }
        }

        lifecycleScope.launch {
            viewModel.state
                .map { it.bottomAxisModel }
                .distinctUntilChanged()
                .collect {
                    // The bottomAxisModel value is not read; a change only forces a redraw.
                    binding.chart.invalidate()
                }
        }
    }

    private fun setupStartAxis() {
        lifecycleScope.launch {
            viewModel.state.map { it.labelFormatterModel }.distinctUntilChanged().collect {
                (binding.chart.startAxis as VerticalAxis<AxisPosition.Vertical.Start>).valueFormatter = it
            }
        }
        (binding.chart.startAxis as VerticalAxis<AxisPosition.Vertical.Start>).apply {
            // Limits the start axis to at most five labels.
            itemPlacement = AxisItemPlacement.Vertical.default(5)
        }
    }

    private fun setupButtonListeners() {
        binding.previousPeriod.setOnClickListener { viewModel.selectPreviousPeriod() }
        binding.nextPeriod.setOnClickListener { viewModel.selectNextPeriod() }
    }

    private fun setupTabs() {
        binding.periodTabs.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Positions 0 to 3 map to day, week, month and year. A null tab or any other
                // position changes no period but still clears the tints.
                when (tab?.position){
                    0 -> viewModel.selectDayPeriod()
                    1 -> viewModel.selectWeekPeriod()
                    2 -> viewModel.selectMonthPeriod()
                    3 -> viewModel.selectYearPeriod()

                }
                (binding.periodTabs).clearTabTints()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) = Unit
            override fun onTabReselected(tab: TabLayout.Tab?) = Unit
        })
        lifecycleScope.launch {
            viewModel.state
                .map { it.range }
                .distinctUntilChanged()
                .collect {
                    // getTabAt returns null outside the tab range, so an out-of-range value
                    // selects nothing. Calling select() on the tab already selected fires
                    // onTabReselected, which does nothing.
                    binding.periodTabs.getTabAt(it)?.select()
                }
        }
        (binding.periodTabs).clearTabTints()
    }

    private fun setupPeriodList() {
        val adapter = SummaryAdapter()
        binding.summary.adapter = adapter
        lifecycleScope.launch {
            viewModel.state
                .map { it.itemListModel }
                .distinctUntilChanged()
                .collect {
                    adapter.updateList(it.chartItems)
                }
        }
    }

    /**
     * A disabled arrow turns gray_400 and stops responding. An enabled arrow takes the theme's
     * colorPrimary.
     */
    private fun updatePreviousPeriodButton(enabled: Boolean) {
        binding.previousPeriod.apply {
            tintImage(getArrowTint(isActive = enabled))
            setInteractive(enabled)
        }
    }

    private fun updateNextPeriodButton(enabled: Boolean) {
        binding.nextPeriod.apply {
            tintImage(getArrowTint(isActive = enabled))
            setInteractive(enabled)
        }
    }

    private fun subscribeToBus() {
        // Disposing first keeps repeated calls, one for each non-LOCKED state change, from
        // stacking bus subscriptions.
        busSubscription?.dispose()
        busSubscription = EventBus
            .eventsOfType<ErrorEvent>()
            .subscribe(
                {
                    // Only a TimeoutException changes the interface state; other ErrorEvents are
                    // ignored here.
                    when (it.throwable) {
                        is TimeoutException -> interfaceStateRepository().update(InterfaceState.DISCONNECTED)
                    }
                },
                ::onBusError
            )
    }

    /**
     * After onError the Rx subscription is terminated, so no further ErrorEvents arrive until
     * subscribeToBus runs again. BadPaddingException is only logged; any other error marks the
     * interface DISCONNECTED.
     */
    private fun onBusError(e: Throwable) {
        Timber.e(e, "errorBusListener")
        when (e) {
            is BadPaddingException -> {
                Timber.d("subscriptionDisposable BadPaddingException")
            }

            is TimeoutException -> {
                interfaceStateRepository().update(InterfaceState.DISCONNECTED)
            }

            else -> {
                Timber.e(e, "subscriptionDisposable ELSE")
                interfaceStateRepository().update(InterfaceState.DISCONNECTED)
            }
        }
    }

    private fun showUnavailableState(
        statisticsUnavailableMessageHeaderResId: Int?,
        statisticsUnavailableMessageBodyResId: Int?,
    ) {
        // Both resources are needed to show the message; if either is null, the container is
        // hidden.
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
        // Bundle.getInt returns 0 for a missing key, so this is null only when arguments is null.
        themeResId = arguments?.getInt("THEME_RES_ID_BUNDLE_KEY")

        // Without a theme id, the layout inflates with the host's inflater.
        val themedInflater = themeResId?.let { id ->
            inflater.cloneInContext(ContextThemeWrapper(context, id))
        } ?: inflater

        binding = StatisticsBinding.inflate(themedInflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Rx subscriptions are disposed while the binding is still in place. The lifecycleScope
        // collectors are tied to the fragment, not to the view.
        disposeSubscriptions()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The connection status is rechecked on every resume.
        viewModel.checkConnectionStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        lifecycleScope.launch {
            viewModel.messages.collect { it }
        }
        lifecycleScope.launch {
            viewModel.state.collect { it }
        }
        lifecycleScope.launch {
            viewModel.state
                .map { it.unavailableMessage }
                .distinctUntilChanged()
                .collect { showUnavailableState(it.headerResId, it.bodyResId) }
        }
        lifecycleScope.launch {
            viewModel.state
                .map { it.previousPeriodEnabled }
                .distinctUntilChanged()
                .collect { updatePreviousPeriodButton(it) }
        }
        lifecycleScope.launch {
            viewModel.state
                .map { it.nextPeriodEnabled }
                .distinctUntilChanged()
                .collect { updateNextPeriodButton(it) }
        }
        launchCollectors()
        binding.firstOptionButton.setOnClickListener { viewModel.showFirstOption() }
        binding.secondOptionButton.setOnClickListener { viewModel.showSecondOption() }
        setupButtonListeners()
        setupTabs()
        setupPeriodList()
    }

    override fun subscribeToEvents() {
        subscribeToBus()
    }

    override fun onInterfaceStateChanged(interfaceState: InterfaceState) {
        viewModel.onInterfaceStateChanged(interfaceState)
        // A LOCKED state leaves the current bus subscription as it is. Every other state
        // resubscribes.
        if (interfaceState != InterfaceState.LOCKED) {
            subscribeToEvents()
        }
    }

    // Sizes the columns from the number of series and the longest series, widened on screens over 400dp.
    private fun ComposedChart<ChartEntryModel>.updateChartEntries(chartDataProvider: ChartModelProducer<ChartEntryModel>) {
        chartDataProvider.getModel()?.let { currentChartModel ->
            if (currentChartModel.entries.isNotEmpty()) {
                // Each entry list is one series, so this counts series, not values.
                val maxCountBarsPerGroup = currentChartModel.entries.size
                // reduce throws on an empty list and is reached only after the non-empty check; it
                // yields the length of the longest series.
                val maxSumOfValuesInGroup = currentChartModel.entries.map {
                    it.size
                }.reduce { acc, i ->
                    if (acc > i) {
                        acc
                    } else {
                        i
                    }
                }

                // Pixels over density give dp. For example, 1080px at density 2.625 is about
                // 411dp, which doubles the margins.
                val screenWidthDp = resources.displayMetrics.widthPixels / resources.displayMetrics.density
                val screenWidthMultiplier = if (screenWidthDp > 400) 2 else 1
                // Series that are all empty would divide by zero below; 31 makes x equal 1.
                val maxSumOfValuesInGroupRecover = if (maxSumOfValuesInGroup == 0) {
                    31
                } else {
                    maxSumOfValuesInGroup
                }
                // Integer division against 31 slots: 31 entries give 1, 12 give 2, 7 give 4, and
                // more than 31 give 0, which makes startDp 0.
                val x = 31 / maxSumOfValuesInGroupRecover

                // Fewer series give thicker columns. For example, 2 series of 7 entries give (6 -
                // 2) * 4 = 16dp, and 1 series of 31 entries gives 5dp.
                val startDp = (6f - maxCountBarsPerGroup) * x

                // Margin tiers per side: 16dp falls in the middle tier, 0.2dp (0.4dp on wide
                // screens). 20dp falls in the last tier, 20 / 4 = 5dp (10dp on wide screens).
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

                // Only the first ColumnChart is sized. In line mode there is none, so nothing
                // changes.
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
     * The default color is resolved from the theme at call time. The markerModel collector passes
     * its own color instead.
     */
    private fun setAxisColor(
        @ColorInt color: Int = requireContext().resolveThemeColor(R.attr.chartGuidelineColor),
    ) {
        // One LineComponent instance is shared by the tick, axis line and guideline of both axes,
        // so all six always have the same color and 1dp thickness.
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
