/*
 * Decides which statistics periods can be shown and loads statistics for the selected objects.
 * Each query first checks whether the current interface is in demo mode, which picks both the data
 * source and the earliest allowed date. The has* checks compare the start of a period with that
 * earliest date. Call loadSelectedObjects first so the selection store is filled before the
 * load*Statistics calls, which use the shared offset and record the period.
 */
package app.statistics

import app.core.clearTime
import app.dalnora.CalendarUtils
import app.model.StorageMode
import app.prefs.PreferenceStore
import app.statistics2.ChartDataProvider
import statistics.StatisticsDataSource
import statistics.StatisticsProvider
import ui2.ObjectRepository
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingle
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

class StatisticsInteractor(
    private val statisticsSelectedObjectsRepository: SelectedObjectStore,
    private val timeProvider: CalendarUtils,
    private val offsetedDateFactory: PeriodDateCalculator,
    private val sharedPrefsRepository: PreferenceStore,
    private val remoteStatisticsDataSource: StatisticsProvider,
    private val demoStatisticsDataSource: ChartDataProvider,
    private val uiRepository: ObjectRepository
) {

    /**
     * Passed to the data source by every load*Statistics call, while the has* checks take their
     * own offset.
     */
    var offset = 0
    /**
     * Set only by loadEntries, so it holds the last period requested, even if that fetch fails.
     */
    var period = Period.DAY
        private set

    // Lower bound outside demo mode: 1 October 2024
    private val fixedCalendar by lazy {
        timeProvider.toGregorianCalendar().apply {
            set(Calendar.YEAR, 2024)
            set(Calendar.MONTH, 9)
            set(Calendar.DAY_OF_MONTH, 1)
            clearTime(this)
        }
    }

    // Lower bound in demo mode: three years back from now
    private val yearsAgoCalendar by lazy {
        // Lazy, so the three-year shift uses the year when this is first read, not when each check
        // runs.
        timeProvider.toGregorianCalendar().apply {
            val calendar = this
            set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 3)
            clearTime(this)
        }
    }

    private fun isBeforeOrEqual(calendarDate: Date, offset: Int, periodStartCalendar: Date): Boolean {
        // Only the current or past offsets can pass, and only if the lower bound is at or before
        // the period start; offset 0 with a bound of 1 October 2024 gives true, while any positive
        // offset gives false.
        return offset <= 0 && calendarDate.time <= periodStartCalendar.time
    }



    private suspend fun selectDataSource() : StatisticsDataSource {
        return if (isDemoMode()) {
            demoStatisticsDataSource
        } else {
            remoteStatisticsDataSource
        }
    }

    private suspend fun selectCalendar() : GregorianCalendar {
        return if (isDemoMode()) {
            yearsAgoCalendar
        } else {
            fixedCalendar
        }
    }

    private suspend fun isDemoMode(): Boolean {
        // Read again on every call, so switching interface changes the source and the bound of the
        // next query.
        val currentInterfaceId = sharedPrefsRepository.observeCurrentInterfaceId().await()
        val isDemoMode = uiRepository.observeObject(
            currentInterfaceId!!
        ).awaitSingle().connectionType == StorageMode.DEMO
        return isDemoMode
    }

    suspend fun hasDayStatistics(offset: Int): Boolean {
        val periodStart = offsetedDateFactory.startOfDay(offset)
        val calendar = selectCalendar()
        return isBeforeOrEqual(calendar.time, offset, periodStart)
    }

    suspend fun hasWeekStatistics(offset: Int): Boolean {
        val periodStart = offsetedDateFactory.startOfWeek(offset)
        val calendar = selectCalendar()
        return isBeforeOrEqual(calendar.time, offset, periodStart)
    }

    suspend fun hasMonthStatistics(offset: Int): Boolean {
        val periodStart = offsetedDateFactory.startOfMonth(offset)
        val calendar = selectCalendar()
        return isBeforeOrEqual(calendar.time, offset, periodStart)
    }

    suspend fun hasYearStatistics(offset: Int): Boolean {
        val periodStart = offsetedDateFactory.startOfYear(offset)
        // Cloned because the lazy calendar is shared, and changing it directly would move the
        // bound for every later check.
        val calendar = selectCalendar().clone() as GregorianCalendar
        // Moves the bound to 1 January, so with a bound of 1 October 2024 the year starting 1
        // January 2024 still passes.
        calendar.set(Calendar.DAY_OF_YEAR, 1)
        return isBeforeOrEqual(calendar.time, offset, periodStart)
    }

    suspend fun loadSelectedObjects(): List<StatisticsObject> {
        val objectNames = syncStatistics()
        // An empty list throws before the store is overwritten, so the previous selection is kept.
        if (objectNames.isEmpty()) throw NoSuchElementException("There are no objects")
        statisticsSelectedObjectsRepository.objects = objectNames
        return objectNames
    }

    suspend fun syncStatistics(): List<StatisticsObject>
    {
        // Returns the objects without storing them; only loadSelectedObjects saves them.
        return selectDataSource().getAllStatisticsObjects()
    }

    private suspend fun loadEntries(period: Period): List<StatisticsObject> {
        this.period = period
        // Only non-blank names from the store are queried.
        return selectDataSource().getObjectsForPeriod(period, offset, statisticsSelectedObjectsRepository.getNonBlankObjectNames())
    }

    suspend fun loadDayStatistics(): List<StatisticsObject> = loadEntries(Period.DAY)
    suspend fun loadMonthStatistics(): List<StatisticsObject> =  loadEntries(Period.MONTH)
    suspend fun loadWeekStatistics(): List<StatisticsObject> =  loadEntries(Period.WEEK)
    suspend fun loadYearStatistics(): List<StatisticsObject> =  loadEntries(Period.YEAR)

}
