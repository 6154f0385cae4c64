/*
 * Drives a statistics screen: it loads per-period measurement series for the objects the user
 * selected, turns them into chart models, axis formatters, a legend and summary items, and
 * publishes everything as one immutable State plus a separate Message flow for toasts or
 * snackbars. User actions (period tabs, next and previous, retry, interface-state changes) launch
 * coroutines that share one paging cursor, `statisticsRepository.offset`, where 0 is the current
 * period and negative values go back in time. Every data path funnels through loadForPeriod into a
 * fetchXData / loadXChart pair. updateChartState writes the legend, summary and cached
 * statisticsType, and the chart-specific update then follows.
 */
package app.util

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent.StatisticsEvent.StatisticsBrowseEvent
import app.analytics.AnalyticsRepository
import com.patrykandpatrick.vico.core.chart.values.AxisValuesOverrider
import app.chart.ChartLegendItem
import app.chart.StatisticsSummaryItem
import com.patrykandpatrick.vico.core.entry.composed.ComposedChartEntryModelProducer
import com.velretec.mygrenton.R
import com.patrykandpatrick.vico.core.axis.AxisItemPlacer
import com.patrykandpatrick.vico.core.entry.ChartEntryModel
import com.patrykandpatrick.vico.core.axis.AxisPosition
import com.patrykandpatrick.vico.core.axis.formatter.AxisValueFormatter
import ui.state.InterfaceState
import app.dalnora.CalendarUtils
import app.dalnora.ConnectionViewModel
import app.dalnora.NetworkMonitor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.awaitFirst
import kotlinx.coroutines.rx2.await
import com.patrykandpatrick.vico.core.chart.layout.HorizontalLayout
import logging.Logger
import com.patrykandpatrick.vico.core.marker.MarkerLabelFormatter
import app.prefs.PreferenceStore
import com.patrykandpatrick.vico.core.extension.appendCompat
import com.patrykandpatrick.vico.core.extension.transformToSpannable
import app.statistics.ChartBuilder
import app.statistics.ChartScale
import app.statistics.CluSyncManager
import app.statistics.Unit as MeasureUnit
import app.statistics.Period
import app.statistics.PeriodDateCalculator
import app.statistics.SelectedObjectStore
import app.statistics.StatisticsInteractor
import app.statistics.StatisticsLabels
import app.statistics.StatisticsObject
import app.statistics.StatisticsValueFormatter
import app.resources.ResourcesRepository
import java.net.UnknownHostException
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Keeps no chart data of its own beyond `statisticsType`; selection, period and offset live in the
 * injected repositories, so two coroutines that change the offset at once both act on the same
 * cursor.
 */
class StatisticsViewModel(
    private val statisticsRepository: StatisticsInteractor,
    private val statisticsSelectedObjectsRepository: SelectedObjectStore,
    private val statisticsDataFormatter: StatisticsValueFormatter,
    private val statisticsChartDataProvider: StatisticsLabels,
    private val resourcesRepository: ResourcesRepository,
    private val timeProvider: CalendarUtils,
    private val networkStateRepository: NetworkMonitor,
    private val interfaceStateRepository: ConnectionViewModel,
    private val offsetedDateFactory: PeriodDateCalculator,
    private val analyticsRepository: AnalyticsRepository,
    private val statisticsMeasurementKeyRepository: CluSyncManager,
    private val summaryItemsFactory: StatisticsChartBuilder,
    private val chartEntryModelProducerFactory: ChartBuilder,
    private val statisticsChartAxisRangeFormatter: ChartScale,
    private val sharedPrefsRepository: PreferenceStore,
): ViewModel() {
    /**
     * Message is a plain class without equals, so StateFlow compares by reference and each new
     * Message() is emitted even when its fields match the previous one; an all-default Message
     * means "nothing to show".
     */
    private val mutableMessages: MutableStateFlow<Message> = MutableStateFlow(Message())
    val messages: StateFlow<Message> = mutableMessages
    /**
     * Starts with both loaders shown and no chart, so the screen looks busy until the first load
     * or error path clears the loaders.
     */
    private val mutableState: MutableStateFlow<State> = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState

    /**
     * Remembered from the last non-empty summary so that a later load whose object list is empty
     * still has a type, and so that its unit takes priority over the per-load fallback unit in
     * updateChartState.
     */
    private var statisticsType: StatisticsObject.StatisticsType? = null

    /**
     * COLUMN draws bars; LINE is chosen only for the day period with a unit outside the three
     * fixed column units (see resolveChartType).
     */
    enum class ChartType {
        COLUMN, LINE
    }

    /**
     * Either an error string resource or a success flag; a null messageResId with isSuccess false
     * is the cleared state.
     */
    class Message(
        @StringRes
        val messageResId: Int? = null,
        val isSuccess: Boolean = false,
    )

    /**
     * A single snapshot of everything the screen renders; it is replaced through copy() only, so
     * fields not named in a given update keep their previous values. selectedPeriodTab is 0 for
     * day, 1 for week, 2 for month and 3 for year. The statisticsUnavailable* fields are non-null
     * only while a full-screen notice (locked, offline, no objects) is shown.
     */
    data class State(
        val chartType: ChartType = ChartType.COLUMN,
        val showLockDialogSuccess: (() -> Unit)? = null,
        val selectObjectsBtnText: String? = null,
        val periodText: String? = null,
        val lastUpdateText: String? = null,
        val chartData: ComposedChartEntryModelProducer? = null,
        val chartXAxisLabels: List<String> = emptyList(),
        val chartLegend: List<ChartLegendItem> = emptyList(),
        val chartXAxisBottomPlacer: AxisItemPlacer.Horizontal? = null,
        val isPreviousPeriodAvailable: Boolean = true,
        val isNextPeriodAvailable: Boolean = false,
        @StringRes
        val statisticsUnavailableMessageHeaderResId: Int? = null,
        @StringRes
        val statisticsUnavailableMessageBodyResId: Int? = null,
        val statisticsUnavailableBtnVisible: Boolean = false,
        val showCoveringLoading: Boolean = true,
        val showSmallLoading: Boolean = true,
        val yAxisItemFormatter: AxisValueFormatter<AxisPosition.Vertical.Start>? = null,
        val horizontalLayout: HorizontalLayout? = null,
        val selectedPeriodTab: Int = 0,
        val labelFormatter: MarkerLabelFormatter? = null,
        val interfaceState: InterfaceState? = null,
        override val summary: List<StatisticsSummaryItem> = emptyList(),
        val chartYAxisValuesOverrider: AxisValuesOverrider<ChartEntryModel>? = null,
    ) : UiState

    /** The state as the summary list's flow reads it (ListFlow.ListFlow through ListMappingCollector). */
    interface UiState {
        val summary: List<StatisticsSummaryItem>
    }

    /**
     * Switching tabs always returns to the current period (offset 0) before loading. The analytics
     * event is tracked only after the fetch finishes, and fetch errors are caught inside
     * fetchDayData, so the event is still sent when loading fails.
     */
    fun selectDayPeriod() {
        viewModelScope.launch(Dispatchers.IO) {
            statisticsRepository.offset = 0
            fetchDayData()
            analyticsRepository.track(StatisticsBrowseEvent.StatisticsBrowsePeriodChange(Period.DAY))
        }
    }

    fun selectWeekPeriod() {
        viewModelScope.launch(Dispatchers.IO) {
            statisticsRepository.offset = 0
            fetchWeekData()
            analyticsRepository.track(StatisticsBrowseEvent.StatisticsBrowsePeriodChange(Period.WEEK))
        }
    }

    fun selectMonthPeriod() {
        viewModelScope.launch(Dispatchers.IO) {
            statisticsRepository.offset = 0
            fetchMonthData()
            analyticsRepository.track(StatisticsBrowseEvent.StatisticsBrowsePeriodChange(Period.MONTH))
        }
    }

    fun selectYearPeriod() {
        viewModelScope.launch(Dispatchers.IO) {
            statisticsRepository.offset = 0
            fetchYearData()
            analyticsRepository.track(StatisticsBrowseEvent.StatisticsBrowsePeriodChange(Period.YEAR))
        }
    }

    /**
     * Moves the shared cursor one period forward and reloads whatever period the repository
     * currently holds; for example, from offset -2 on the week tab this loads offset -1 of the
     * week data.
     */
    fun selectNextPeriod() {
        viewModelScope.launch(Dispatchers.IO) {
            statisticsRepository.offset += 1
            loadForPeriod()
            analyticsRepository.track(StatisticsBrowseEvent.StatisticsBrowseNextTimespanSelected())
        }
    }

    /**
     * Mirror of selectNextPeriod: offset 0 becomes -1, one period back in the currently selected
     * period type.
     */
    fun selectPreviousPeriod() {
        viewModelScope.launch(Dispatchers.IO) {
            statisticsRepository.offset -= 1
            loadForPeriod()
            analyticsRepository.track(StatisticsBrowseEvent.StatisticsBrowsePrevTimespanSelected())
        }
    }

    /**
     * Only sends an analytics event; no state or data changes.
     */
    fun trackSelectDay() {
        analyticsRepository.track(
            StatisticsBrowseEvent.StatisticsBrowseAnnotationHide()
        )
    }

    fun trackSelectWeek() {
        analyticsRepository.track(
            StatisticsBrowseEvent.StatisticsBrowseAnnotationMove()
        )
    }

    fun trackSelectMonth() {
        analyticsRepository.track(
            StatisticsBrowseEvent.StatisticsBrowseAnnotationShowUp()
        )
    }

    /**
     * Runs the full load path again, including the offset reset to 0 and the wait for a connected
     * interface.
     */
    fun retryLoad() {
        loadForPeriodAsync()
    }

    /**
     * On connectivity, emits a success message; otherwise reuses the generic fetch-error message,
     * passing null so nothing is logged.
     */
    fun checkConnectionStatus() {
        if (networkStateRepository.isInternetAvailable()) {
            mutableMessages.value = Message(isSuccess = true)
            return
        }
        logAndShowError(null)
    }

    /**
     * The order of the branches decides the outcome: a locked interface wins over everything, a
     * missing selection on a connected interface triggers a full load, and only then are offline
     * and empty-selection notices shown. Because `when` stops at the first match, a null selection
     * on a non-connected, offline interface shows the connection error rather than loading.
     */
    fun onInterfaceStateChanged(
        interfaceState: InterfaceState,
    ) {
        viewModelScope.launch {
            mutableState.update { it.copy(interfaceState = interfaceState) }
            run {
                when {
                    interfaceState === InterfaceState.LOCKED -> {
                        showLockedState()
                    }

                    statisticsSelectedObjectsRepository.objects == null
                            && interfaceState == InterfaceState.CONNECTED -> {
                        loadForPeriodAsync()
                    }

                    !networkStateRepository.isInternetAvailable() -> {
                        showConnectionError()
                    }

                    statisticsSelectedObjectsRepository.objects?.isEmpty() == true -> {
                        showNoObjects()
                    }

                    else -> {
                        // A non-null measurement key together with CONNECTED clears any notice and
                        // both loaders without refetching; if either condition fails, the current
                        // state is left unchanged.
                        val datewiseList =
                            statisticsMeasurementKeyRepository.requestMeasurementKey()
                        if (datewiseList != null) {
                            if (interfaceState == InterfaceState.CONNECTED) {
                                mutableState.update {
                                    it.copy(
                                        statisticsUnavailableMessageHeaderResId = null,
                                        statisticsUnavailableMessageBodyResId = null,
                                        statisticsUnavailableBtnVisible = false,
                                        showCoveringLoading = false,
                                        showSmallLoading = false
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * This notice is the only one that shows the action button, which is used to retry.
     */
    private fun showConnectionError() {
        mutableState.update { state: State ->
            state.copy(
                statisticsUnavailableMessageHeaderResId = R.string.statistics_object_selection_connection_error_header,
                statisticsUnavailableMessageBodyResId = R.string.statistics_object_selection_connection_error_body,
                statisticsUnavailableBtnVisible = true,
                showCoveringLoading = false,
                showSmallLoading = false
            )
        }
    }

    /**
     * Hides the button because retrying cannot help while the interface is locked.
     */
    private suspend fun showLockedState() {
        mutableState.update {
            it.copy(
                statisticsUnavailableMessageHeaderResId = R.string.statistics_locked_header,
                statisticsUnavailableMessageBodyResId = R.string.statistics_locked_body,
                statisticsUnavailableBtnVisible = false,
                showCoveringLoading = false,
                showSmallLoading = false
            )
        }
    }

    /**
     * Also used when waiting for a connected interface times out, so "no objects" covers both an
     * empty selection and an interface that never connected.
     */
    private fun showNoObjects() {
        mutableState.update { state: State ->
            state.copy(
                statisticsUnavailableMessageHeaderResId = R.string.statistics_no_objects_header,
                statisticsUnavailableMessageBodyResId = R.string.statistics_no_objects_body,
                statisticsUnavailableBtnVisible = false,
                showCoveringLoading = false,
                showSmallLoading = false
            )
        }
    }

    /**
     * Clears any pending message, resets to the current period, and refreshes immediately if a
     * measurement key is already available. Otherwise it blocks this IO coroutine for up to ten
     * seconds on the interface-connection stream.
     */
    fun loadForPeriodAsync() {
        viewModelScope.launch(Dispatchers.IO) {
            mutableMessages.emit(Message())
            statisticsRepository.offset = 0
            if (statisticsMeasurementKeyRepository.requestMeasurementKey() != null) {
                refresh()
                return@launch
            }
            var interfaceState: InterfaceState? = null
            try {
                // wait up to 10 seconds for the interface to become connected
                interfaceState = interfaceStateRepository
                    .observeConnectionWithReconnect()
                    .filter { it == InterfaceState.CONNECTED }
                    .timeout(10, TimeUnit.SECONDS)
                    .awaitFirst()
            } catch (e: TimeoutException) {
                // Only the timeout is caught here; interfaceState stays null, and that leads to
                // the no-objects notice below.
                Logger.log(e)
            }
            // A null interfaceState means no CONNECTED value arrived within the timeout.
            if (interfaceState == null) {
                showNoObjects()
            } else {
                refresh()
            }
        }
    }

    /**
     * Dispatches on the period stored in the repository, so next and previous reuse whichever tab
     * was last loaded.
     */
    private suspend fun loadForPeriod() {
        when (statisticsRepository.period) {
            Period.DAY -> fetchDayData()
            Period.WEEK -> fetchWeekData()
            Period.MONTH -> fetchMonthData()
            Period.YEAR -> fetchYearData()
        }
    }

    /**
     * Shows the small loader, loads the day series, aligns it to the selected objects and builds
     * the chart. The offset is read after loading, so the chart is built for the cursor value
     * current at that point. Any exception ends in the generic error message and hides the small
     * loader.
     */
    private suspend fun fetchDayData() {
        try {
            mutableState.update { it.copy(showSmallLoading = true) }
            val list = statisticsRepository.loadDayStatistics()
            val offset = statisticsRepository.offset
            val objects = buildStatisticsItems(list)
            loadDayChart(offset, objects)
        } catch (e: Exception) {
            logAndShowError(e)
        }
    }

    private suspend fun fetchWeekData() {
        try {
            mutableState.update { it.copy(showSmallLoading = true) }
            val list = statisticsRepository.loadWeekStatistics()
            val offset = statisticsRepository.offset
            val objects = buildStatisticsItems(list)
            loadWeekChart(offset, objects)
        } catch (e: Exception) {
            logAndShowError(e)
        }
    }

    private suspend fun fetchMonthData() {
        try {
            mutableState.update { it.copy(showSmallLoading = true) }
            val list = statisticsRepository.loadMonthStatistics()
            val offset = statisticsRepository.offset
            val objects = buildStatisticsItems(list)
            loadMonthChart(offset, objects)
        } catch (e: Exception) {
            logAndShowError(e)
        }
    }

    private suspend fun fetchYearData() {
        try {
            mutableState.update { it.copy(showSmallLoading = true) }
            val list = statisticsRepository.loadYearStatistics()
            val offset = statisticsRepository.offset
            val objects = buildStatisticsItems(list)
            loadYearChart(offset, objects)
        } catch (e: Exception) {
            logAndShowError(e)
        }
    }

    /**
     * Produces one entry per selected object, in selection order, taking data from the loaded list
     * by matching objectName to name (the first match wins if names repeat). Objects with no
     * loaded data are padded with nulls so every series has equal length. For example, with A and
     * B selected and only A loaded with 24 values, B gets 24 nulls; if no loaded object has
     * values, B gets an empty list.
     */
    private suspend fun buildStatisticsItems(
        activeObjects: List<StatisticsObject>,
    ): List<StatisticsObject> {
        val selectedObjects = statisticsSelectedObjectsRepository.loadSelectedObjects()
        return selectedObjects.map { selectedObject ->
            val statisticsObject = activeObjects.firstOrNull { it.objectName == selectedObject.name }
            StatisticsObject(
                selectedObject.name,
                selectedObject.friendlyName,
                statisticsObject?.type ?: selectedObject.type,
                selectedObject.category,
                // objects without data get an empty series as long as the first non-empty one
                statisticsObject?.values
                    ?: List(activeObjects.firstOrNull { it.values.isNotEmpty() }?.values?.size ?: 0) { null },
            )
        }
    }

    // DAY chart
    private suspend fun loadDayChart(offset: Int, list: List<StatisticsObject>) {
        // The type comes from the first object, falling back to the cached statisticsType, so an
        // empty list can still produce a chart if an earlier load cached a type.
        val firstObject = list.firstOrNull()
        val type = firstObject?.type ?: statisticsType
        val unit = type?.unit
        // xItems becomes the horizontal label spacing; it stays at 2 unless the unit has float
        // precision and at least one series holds values.
        var xItems = 2

        if (unit is MeasureUnit.PrecisionUnit.FloatPrecisionUnit &&
            list.any { it.values.isNotEmpty() }
        ) {
            // With precision 2, labels are spaced every 4 entries normally, or every 100 when the
            // builder reports an isolated point.
            xItems = if (chartEntryModelProducerFactory.hasIsolatedPoint(list)) unit.precision * 50 else unit.precision * 2
        }

        // Runs before the chart update so the legend, summary and statisticsType are already set.
        // The local `type` above was read earlier, so a statisticsType change made here only
        // affects later loads.
        updateChartState(Period.DAY, offset, list)
        val periodText = statisticsChartDataProvider.getDateLabel(offset)
        val chartType = resolveChartType(unit, Period.DAY)

        // MutableStateFlow.update is inline, so the suspend calls inside the lambda are allowed.
        // Its compare-and-set loop can still run the lambda more than once if another writer
        // changes the state at the same moment, which would rebuild the chart and repeat the
        // availability queries.
        mutableState.update { state ->
            val placer = AxisItemPlacer.Horizontal.default(spacing = xItems, addExtremeLabelPadding = true)

            val chartData = chartEntryModelProducerFactory.createChart(
                period = Period.DAY,
                chartType = chartType,
                statistics = list,
                unit = unit!!,
                offset = offset,
            )

            // Hour labels start at the beginning of the offset day, converted to a Gregorian
            // calendar.
            val xLabels = statisticsChartDataProvider.getHourLabels(
                timeProvider.toGregorianCalendar(offsetedDateFactory.startOfDay(offset))
            )

            // Queries only whether data exists at the cursor minus or plus one; these calls do not
            // move the offset or load the neighbouring period.
            val isPreviousPeriodAvailable = loadPreviousDay()
            val isNextPeriodAvailable = loadNextDay()

            // The day view uses a full-width layout for the line chart and a segmented layout for
            // columns; the Y-axis overrider is built for the offset's date so the X span fits that
            // specific day.
            state.copy(
                chartType = chartType,
                periodText = periodText,
                chartData = chartData,
                chartXAxisLabels = xLabels,
                chartXAxisBottomPlacer = placer,
                isPreviousPeriodAvailable = isPreviousPeriodAvailable,
                isNextPeriodAvailable = isNextPeriodAvailable,
                horizontalLayout = if (chartType == ChartType.LINE) HorizontalLayout.FullWidth() else HorizontalLayout.Segmented,
                selectedPeriodTab = 0,
                labelFormatter = createLabelFormatter(type = type),
                chartYAxisValuesOverrider = createValueOverrider(
                    chartType = chartType,
                    period = Period.DAY,
                    date = offsetedDateFactory.dateFor(Period.DAY, offset)
                )
            )
        }
    }

    /**
     * Same flow as the day chart with a fixed spacing of one label per weekday and a segmented
     * layout. The chart type is resolved once for the state and again for the model builder, with
     * the same inputs.
     */
    private suspend fun loadWeekChart(offset: Int, list: List<StatisticsObject>) {
        val firstObject = list.firstOrNull()
        val type = firstObject?.type ?: statisticsType
        val unit = type?.unit
        updateChartState(Period.WEEK, offset, list)

        val chartType = resolveChartType(unit, Period.WEEK)

        mutableState.update { state ->
            val placer = AxisItemPlacer.Horizontal.default(spacing = 1, addExtremeLabelPadding = true)
            val chartData = chartEntryModelProducerFactory.createChart(
                period = Period.WEEK,
                chartType = resolveChartType(unit, Period.WEEK),
                statistics = list,
                unit = unit!!,
                offset = offset,
            )

            val xLabels = statisticsChartDataProvider.getWeekdayShortLabels()
            val periodText = statisticsChartDataProvider.getWeekLabel(offset)

            val isPreviousPeriodAvailable = loadPreviousWeek()
            val isNextPeriodAvailable = loadNextWeek()

            state.copy(
                chartType = chartType,
                periodText = periodText,
                chartData = chartData,
                chartXAxisLabels = xLabels,
                chartXAxisBottomPlacer = placer,
                isPreviousPeriodAvailable = isPreviousPeriodAvailable,
                isNextPeriodAvailable = isNextPeriodAvailable,
                horizontalLayout = HorizontalLayout.Segmented,
                selectedPeriodTab = 1,
                labelFormatter = createLabelFormatter(type = type),
                chartYAxisValuesOverrider = createValueOverrider(
                    chartType = chartType,
                    period = Period.WEEK,
                    date = offsetedDateFactory.dateFor(Period.WEEK, offset)
                )
            )
        }
    }

    /**
     * Labels every fifth day, shifted by one so the first label is offset from the origin. The
     * month always uses a full-width layout, whatever its chart type.
     */
    private suspend fun loadMonthChart(offset: Int, list: List<StatisticsObject>) {
        val firstObject = list.firstOrNull()
        val type = firstObject?.type ?: statisticsType
        val unit = type?.unit
        updateChartState(Period.MONTH, offset, list)
        val chartType = resolveChartType(unit, Period.MONTH)

        mutableState.update { state ->
            val placer = AxisItemPlacer.Horizontal.default(spacing = 5, offset = -1, addExtremeLabelPadding = true)
            val chartData = chartEntryModelProducerFactory.createChart(
                period = Period.MONTH,
                chartType = resolveChartType(unit, Period.MONTH),
                statistics = list,
                unit = unit!!,
                offset = offset,
            )

            val xLabels = statisticsChartDataProvider.getDayLabels()
            val periodText = statisticsChartDataProvider.getMonthLabel(offset)

            val isPreviousPeriodAvailable = loadPreviousMonth()
            val isNextPeriodAvailable = loadNextMonth()

            state.copy(
                chartType = chartType,
                periodText = periodText,
                chartData = chartData,
                chartXAxisLabels = xLabels,
                chartXAxisBottomPlacer = placer,
                isPreviousPeriodAvailable = isPreviousPeriodAvailable,
                isNextPeriodAvailable = isNextPeriodAvailable,
                horizontalLayout = HorizontalLayout.FullWidth(),
                selectedPeriodTab = 2,
                labelFormatter = createLabelFormatter(type = type),
                chartYAxisValuesOverrider = createValueOverrider(
                    chartType = chartType,
                    period = Period.MONTH,
                    date = offsetedDateFactory.dateFor(Period.MONTH, offset)
                )
            )
        }
    }

    /**
     * One label per month across a segmented layout; the period text and neighbour checks are
     * based on the year offset.
     */
    private suspend fun loadYearChart(offset: Int, list: List<StatisticsObject>) {
        val firstObject = list.firstOrNull()
        val type = firstObject?.type ?: statisticsType
        val unit = type?.unit
        updateChartState(Period.YEAR, offset, list)
        val chartType = resolveChartType(unit, Period.YEAR)

        mutableState.update { state ->
            val placer = AxisItemPlacer.Horizontal.default(spacing = 1, addExtremeLabelPadding = true)
            val chartData = chartEntryModelProducerFactory.createChart(
                period = Period.YEAR,
                chartType = resolveChartType(unit, Period.YEAR),
                statistics = list,
                unit = unit!!,
                offset = offset,
            )

            val xLabels = statisticsChartDataProvider.getMonthShortLabels()
            val periodText = statisticsChartDataProvider.getYearLabel(offset)

            val isPreviousPeriodAvailable = loadPreviousYear()
            val isNextPeriodAvailable = loadNextYear()

            state.copy(
                chartType = chartType,
                periodText = periodText,
                chartData = chartData,
                chartXAxisLabels = xLabels,
                chartXAxisBottomPlacer = placer,
                isPreviousPeriodAvailable = isPreviousPeriodAvailable,
                isNextPeriodAvailable = isNextPeriodAvailable,
                horizontalLayout = HorizontalLayout.Segmented,
                selectedPeriodTab = 3,
                labelFormatter = createLabelFormatter(type = type),
                chartYAxisValuesOverrider = createValueOverrider(
                    chartType = chartType,
                    period = Period.YEAR,
                    date = offsetedDateFactory.dateFor(Period.YEAR, offset)
                )
            )
        }
    }

    /**
     * Builds the shared pieces for every period: the legend, the summary items, the cached
     * statisticsType, the Y-axis formatter and the header text. Legend colours are assigned by
     * list position from the five-entry palette, so an index past four throws
     * IndexOutOfBoundsException, which the catch below turns into the fetch-error message.
     */
    private suspend fun updateChartState(period: Period, offset: Int, list: List<StatisticsObject>) {
        try {
            val lastObject = list.lastOrNull()
            // The unit is taken from the last object's total; an empty list formats 0 with a null
            // type.
            val fallbackUnit = statisticsDataFormatter.formatWithUnit(lastObject?.total ?: 0f, lastObject?.type).second
            val legend = list.mapIndexed { index, obj ->
                ChartLegendItem(objectName = obj.objectName, label = obj.friendlyName, color = chartColorAttrs()[index])
            }
            // The cached statisticsType unit takes priority, so once a type has been seen, later
            // summaries keep that unit rather than the one derived from the current totals; null
            // summary items are dropped.
            val summary = summaryItemsFactory.buildChartData(
                period,
                offset,
                list,
                statisticsType?.unit ?: fallbackUnit,
                legend
            ).filterNotNull()
            // statisticsType is only overwritten by a non-null type, so an empty summary keeps the
            // previous value.
            val type = summary.lastOrNull()?.type
            if (type != null) {
                statisticsType = type
            }

            // This is where both loaders are cleared on a successful load.
            mutableState.update { state ->
                state.copy(
                    lastUpdateText = statisticsChartDataProvider.getUpdatedLabel(),
                    yAxisItemFormatter = createYAxisFormatter(resolveAxisUnit(lastObject)),
                    selectObjectsBtnText = buildHeaderText(list.map { it.friendlyName }),
                    chartLegend = legend,
                    showCoveringLoading = false,
                    showSmallLoading = false,
                    summary = summary,
                )
            }
        } catch (e: Exception) {
            logAndShowError(e)
        }
    }

    /**
     * Theme attributes, not colours; they have to be resolved against a theme before use, and
     * their order sets the colour of each legend index.
     */
    private fun chartColorAttrs(): List<Int> {
        return listOf(R.attr.chart1, R.attr.chart2, R.attr.chart3, R.attr.chart4, R.attr.chart5)
    }

    /**
     * The lambda reads state.value when a marker is drawn, not when the formatter is created, so
     * it filters against whatever chart is displayed at that time. Entries are kept only when
     * their y value occurs anywhere in the current model. For example, a marked y of 3.5 is shown
     * if any series holds 3.5, and each kept value is coloured with its entry colour and joined
     * with ", ".
     */
    private fun createLabelFormatter(type: StatisticsObject.StatisticsType?): MarkerLabelFormatter {
        return MarkerLabelFormatter { markedEntries, _ ->
            // only entries that are part of the current chart data are labelled
            val visibleValues = state.value.chartData?.getModel()?.entries?.flatten()?.map { it.y } ?: emptyList()
            markedEntries
                .filter { entry -> visibleValues.contains(entry.entry.y) }
                .transformToSpannable(separator = ", ") { model ->
                    val (value, unit) = statisticsDataFormatter.formatWithUnit(model.entry.y, type)
                    appendCompat(
                        "$value ${unit?.symbol}",
                        ForegroundColorSpan(model.color),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
        }
    }

    /**
     * Picks the axis unit from a quarter of the rounded peak of the object's non-null values, so
     * the unit fits a typical tick value rather than the maximum. If the rounding gives 2000, the
     * unit is chosen for 500. A null object or no values uses 0.
     */
    private fun resolveAxisUnit(statisticsObject: StatisticsObject?): MeasureUnit? {
        val maxValue = statisticsObject?.values?.filterNotNull()?.maxOrNull() ?: 0f
        val axisMax = statisticsChartAxisRangeFormatter.roundToSignificant(maxValue)
        return statisticsDataFormatter.formatWithUnit(axisMax / 4, statisticsObject?.type).second
    }

    /**
     * A null unit yields a null formatter, so the chart falls back to its own default Y labels.
     */
    private fun createYAxisFormatter(unit: MeasureUnit?): AxisValueFormatter<AxisPosition.Vertical.Start>? {
        return unit?.let {
            AxisValueFormatter<AxisPosition.Vertical.Start> { value, _ ->
                statisticsDataFormatter.formatForUnit(value, it)
            }
        }
    }

    /**
     * Pins the X range to 0 through the period span for the given date, so partially filled
     * periods keep their full width; the Y bounds are computed from each model as the chart
     * library asks for them.
     */
    private fun createValueOverrider(
        chartType: ChartType,
        period: Period,
        date: Date,
    ): AxisValuesOverrider<ChartEntryModel> {
        return object : AxisValuesOverrider<ChartEntryModel> {
            override fun getMaxX(model: ChartEntryModel): Float? =
                statisticsChartAxisRangeFormatter.periodSpan(chartType, period, date)

            override fun getMaxY(model: ChartEntryModel): Float? = statisticsChartAxisRangeFormatter.fillPercent(model)

            override fun getMinX(model: ChartEntryModel): Float? = 0f

            override fun getMinY(model: ChartEntryModel): Float? = statisticsChartAxisRangeFormatter.minSpan(model)
        }
    }

    /**
     * The three fixed units always use columns, for any period. Any other unit, including null,
     * uses a line only for the day period; for example, a float-precision unit gets LINE on the
     * day tab and COLUMN on the week tab.
     */
    private fun resolveChartType(
        unit: MeasureUnit?,
        period: Period,
    ): ChartType {
        return when {
            unit is MeasureUnit.IntStatistics ||
                    unit is MeasureUnit.CubicMeter ||
                    unit is MeasureUnit.WattHour ->
                ChartType.COLUMN

            else -> when (period) {
                Period.DAY -> ChartType.LINE
                Period.WEEK, Period.MONTH, Period.YEAR -> ChartType.COLUMN
            }
        }
    }

    /**
     * This and the seven helpers below only check whether data exists one step before or after the
     * shared offset, and feed the enabled state of the navigation arrows.
     */
    private suspend fun loadPreviousDay(): Boolean {
        return statisticsRepository.hasDayStatistics(statisticsRepository.offset - 1)
    }

    private suspend fun loadNextDay(): Boolean {
        return statisticsRepository.hasDayStatistics(statisticsRepository.offset + 1)
    }

    private suspend fun loadPreviousWeek(): Boolean {
        return statisticsRepository.hasWeekStatistics(statisticsRepository.offset - 1)
    }

    private suspend fun loadNextWeek(): Boolean {
        return statisticsRepository.hasWeekStatistics(statisticsRepository.offset + 1)
    }

    private suspend fun loadPreviousMonth(): Boolean {
        return statisticsRepository.hasMonthStatistics(statisticsRepository.offset - 1)
    }

    private suspend fun loadNextMonth(): Boolean {
        return statisticsRepository.hasMonthStatistics(statisticsRepository.offset + 1)
    }

    private suspend fun loadPreviousYear(): Boolean {
        return statisticsRepository.hasYearStatistics(statisticsRepository.offset - 1)
    }

    private suspend fun loadNextYear(): Boolean {
        return statisticsRepository.hasYearStatistics(statisticsRepository.offset + 1)
    }

    /**
     * First sets the visible notice or the covering loader, then continues loading in every case,
     * including locked and offline. Next it resets the cached selection when the current interface
     * id differs or no objects are cached, ensures at least one object is selected, and finally
     * loads the current period.
     */
    private suspend fun refresh() {
        try {
            if (state.value.interfaceState == InterfaceState.LOCKED) {
                showLockedState()
            } else if (!networkStateRepository.isInternetAvailable()) {
                showConnectionError()
            } else {
                mutableState.update {
                    it.copy(
                        statisticsUnavailableMessageHeaderResId = null,
                        statisticsUnavailableMessageBodyResId = null,
                        showCoveringLoading = true
                    )
                }
            }

            // cached selection and statistics belong to one interface; reset them when it changes
            val interfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
            // A cached selection belongs to the interface id it was loaded for; a change of
            // interface or an empty cache clears it and reloads the selectable objects.
            if (statisticsSelectedObjectsRepository.interfaceId != interfaceId ||
                statisticsSelectedObjectsRepository.objects == null
            ) {
                statisticsSelectedObjectsRepository.objects = null
                statisticsSelectedObjectsRepository.interfaceId = interfaceId
                statisticsRepository.loadSelectedObjects()
            }

            // If nothing is selected but objects are available, the first available object is
            // selected so the chart is never loaded with an empty selection when data exists.
            val selectedObjects = statisticsSelectedObjectsRepository.loadSelectedObjects()
            val firstObject = statisticsSelectedObjectsRepository.objects?.firstOrNull()
            if (firstObject != null && selectedObjects.isEmpty()) {
                statisticsSelectedObjectsRepository.insertObject(firstObject)
            }

            loadForPeriod()
        } catch (e: NoSuchElementException) {
            handleLoadError(e)
        } catch (e: NullPointerException) {
            handleLoadError(e)
        } catch (e: UnknownHostException) {
            handleLoadError(e)
        } catch (e: Exception) {
            Logger.log(e)
        }
    }

    /**
     * A locked interface takes priority over the error type; an unknown host maps to the
     * connection notice, and anything else falls back to the no-objects notice.
     */
    private suspend fun handleLoadError(e: Exception) {
        Logger.log(e)
        val interfaceState = state.value.interfaceState
        when {
            interfaceState == InterfaceState.LOCKED -> {
                showLockedState()
            }
            e is UnknownHostException -> {
                showConnectionError()
            }
            else -> {
                showNoObjects()
            }
        }
    }

    /**
     * Accepts null so callers without an exception can still show the message. It hides only the
     * small loader and leaves any covering loader or notice as it is.
     */
    private fun logAndShowError(e: Exception?) {
        e?.let { Logger.log(it) }
        mutableMessages.value = Message(messageResId = R.string.statistics_error_fetch)
        mutableState.update { state ->
            state.copy(
                showSmallLoading = false
            )
        }
    }

    /**
     * One object shows its own name; any other count, including zero, uses the plural string
     * formatted with that count.
     */
    private fun buildHeaderText(objectNames: List<String>): String {
        return if (objectNames.size == 1) {
            objectNames.first()
        } else {
            resourcesRepository.getString(R.string.statistics_header_multiple_objects, objectNames.size)
        }
    }
}
