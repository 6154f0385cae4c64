/*
 * Fetches statistics objects and their measurement values from a measurement API, then turns each
 * object's timestamped values into a fixed-length list of nullable floats, one entry per slot of
 * the chosen period. getObjectsForPeriod computes the period start and fetches values. If a
 * daylight-saving change falls inside the period, it fetches a second batch starting at the change
 * and splices the two together. The builders then insert nulls for missing slots and pad the list
 * to the count from countPeriodSlots. The measurement key comes from the repository, and
 * cacheEnabled picks which of two lazily created APIs answers every request.
 */
package statistics

import app.dalnora.CalendarUtils
import logging.Logger
import app.statistics.CluSyncManager
import app.statistics.DaylightChange
import app.statistics.Period
import app.statistics.PeriodDateCalculator
import app.statistics.StatisticsObject
import app.statistics.api.MeasurementApi
import com.velretec.mygrenton.model.statistics.api.StatisticsObjectDto
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class StatisticsProvider(
    private val timeProvider: CalendarUtils,
    private val offsetedDateFactory: PeriodDateCalculator,
    private val statisticsMeasurementKeyRepository: CluSyncManager
) : StatisticsDataSource {
    override val calendarProvider: CalendarUtils get() = timeProvider
    override val offsetDateFactory: PeriodDateCalculator get() = offsetedDateFactory

    /**
     * Each API is built only on first access, so the fallback API is never created unless caching
     * is switched off before a request.
     */
    private val primaryApiLazy = lazy { createPrimaryApi() }
    private val fallbackApiLazy = lazy { createFallbackApi() }

    private val primaryApi: MeasurementApi get() = primaryApiLazy.value
    private val fallbackApi: MeasurementApi get() = fallbackApiLazy.value

    private var cacheEnabled: Boolean = true

    /**
     * Formats period start dates with a numeric zone offset such as +02:00, using this formatter's
     * default time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.getDefault())

    fun setCacheEnabled(enabled: Boolean) {
        cacheEnabled = enabled
    }

    override fun isTransitionWithinPeriod(
        transition: DaylightChange,
        startDate: Date,
        period: Period,
        periodCountBack: Int
    ): Boolean = StatisticsDataSource.PeriodHelpers.isTransitionWithin(
        this,
        transition,
        startDate,
        period,
        periodCountBack
    )

    /**
     * Uses the stored measurement key, or syncs one when none is stored; the !! throws if the sync
     * also yields null. The objects come back sorted by friendlyName and carry empty value lists,
     * because no period is passed to the builder.
     */
    override suspend fun getAllStatisticsObjects(): List<StatisticsObject> {
        var measurementKey = statisticsMeasurementKeyRepository.requestMeasurementKey()
        if (measurementKey != null) {
            Logger.log("savedMeasurementKey: $measurementKey")
        } else {
            Logger.log("savedMeasurementKey: null, fetching")
            measurementKey = statisticsMeasurementKeyRepository.syncCluMeasurements()!!
        }

        Logger.log("getAllStatisticsObjects measurementKey: $measurementKey")

        val statisticObjects = selectApi().getMetadata(measurementKey)
        return buildObjectsWithPrevious(
            statisticObjects.sortedWith(StatisticsObjectOrderComparator())
        )
    }

    /**
     * When no transition lies inside the period, each object keeps only its own values. Otherwise
     * a second fetch starting at calculatePeriodEnd supplies the values after the change, which
     * are matched to the first batch by list index.
     */
    override suspend fun getObjectsForPeriod(
        period: Period,
        periodCountBack: Int,
        statisticsObjectsStrings: List<String>
    ): List<StatisticsObject> {
        val periodStartDate = offsetDateFactory.dateFor(period, periodCountBack)
        val objectDtos = getObjects(period, periodStartDate, statisticsObjectsStrings)
        val transition = calendarProvider.findTransitionAt(periodStartDate)
        if (transition == null || !isTransitionWithinPeriod(
                transition,
                periodStartDate,
                period,
                periodCountBack
            )
        ) {
            return buildObjectsWithoutPrevious(objectDtos, period, periodStartDate, periodCountBack)
        }
        val endExclusiveDate = calculatePeriodEnd(period, periodStartDate, transition)
        val nextObjects = getObjects(period, endExclusiveDate, statisticsObjectsStrings)
        return buildObjectsWithPrevious(
            objectDtos, period, periodStartDate, nextObjects, transition, periodCountBack
        )
    }

    fun getPeriodCount(period: Period, date: Date, periodCountBack: Int): Int =
        StatisticsDataSource.PeriodHelpers.countPeriodSlots(this, period, date, periodCountBack)

    private suspend fun getObjects(
        period: Period,
        startDate: Date?,
        statisticsObjects: List<String>,
    ): List<StatisticsObjectDto> {
        Logger.log("getObjects(period: $period, date: $startDate, objectNames: $statisticsObjects)")

        // Unlike getAllStatisticsObjects, this never syncs a key; the !! throws when none is
        // stored.
        val measurementKey = statisticsMeasurementKeyRepository.requestMeasurementKey()!!
        Logger.log("getObjects measurementKey: $measurementKey")

        val dateStr = startDate?.let { dateFormat.format(it) }
        val statisticObjects =
            selectApi().getMeasurement(measurementKey, period.string, dateStr, statisticsObjects)
        // Sorting by friendlyName gives both batches the same order, which
        // buildObjectsWithPrevious relies on when it pairs objects by index.
        return statisticObjects.statisticsObjects.sortedWith(StatisticsObjectSortComparator())
    }

    private fun selectApi(): MeasurementApi =
        if (cacheEnabled) primaryApi else fallbackApi

    private fun createPrimaryApi(): MeasurementApi {
        return MeasurementApi.createApi(MeasurementApi.Environment.Production)
    }

    private fun createFallbackApi(): MeasurementApi {
        return MeasurementApi.createApi(MeasurementApi.Environment.Dev)
    }

    /**
     * For DAY, only the hour is replaced. For example, a 00:00 start with a change at hour 2 ends
     * at 02:00 on the same day. For longer periods, the day of year is set to the change's day + 1
     * within the start date's year.
     */
    private fun calculatePeriodEnd(period: Period, startDate: Date, transition: DaylightChange): Date {
        val endExclusiveDate = calendarProvider.toGregorianCalendar(startDate)
        if (period == Period.DAY) {
            endExclusiveDate.set(Calendar.HOUR_OF_DAY, transition.date.hour)
        } else {
            endExclusiveDate.set(Calendar.DAY_OF_YEAR, transition.date.dayOfYear + 1)
        }
        return endExclusiveDate.time
    }

    /**
     * Slot lengths in milliseconds: DAY gives 900,000 (15 min), WEEK and MONTH give 86,400,000 (1
     * day), and YEAR gives 2,419,200,000 (28 days).
     */
    private fun periodMillis(period: Period): Long {
        return when (period) {
            Period.DAY -> 15L
            Period.WEEK,
            Period.MONTH -> 24L * 60
            Period.YEAR -> 24L * 60 * 28
        } * 60 * 1000
    }

    private fun addGapNulls(
        values: MutableList<Float?>,
        period: Period,
        fromDate: Date,
        toDate: Date,
        slotOffset: Int
    ) {
        val millisDiff = toDate.time - fromDate.time
        // Integer division drops any partial slot. slotOffset 1 excludes the slot already holding
        // the earlier value: values at 00:00 and 00:45 give 45 / 15 − 1 = 2 nulls. A zero or
        // negative count, as from out-of-order dates, adds nothing.
        val fillCount = (millisDiff / periodMillis(period)) - slotOffset
        repeat(fillCount.toInt()) { values.add(null) }
    }

    private fun addLeadingNulls(
        values: MutableList<Float?>,
        period: Period,
        startDate: Date,
        orderedValues: List<ValueWithDate>
    ) {
        // A period without values gets none here (padWithNulls fills its slots). A 00:00 start with the
        // first value at 00:30 gives 2 leading nulls.
        orderedValues.firstOrNull()?.let { addGapNulls(values, period, startDate, it.date, 0) }
    }

    private fun addIntervalValues(
        values: MutableList<Float?>,
        period: Period,
        orderedValues: List<ValueWithDate>
    ) {
        // The last value has no successor, so no gap is added after it; padWithNulls fills the
        // remaining slots.
        orderedValues.forEachIndexed { index, current ->
            values.add(current.value)
            orderedValues.getOrNull(index + 1)?.let { addGapNulls(values, period, current.date, it.date, 1) }
        }
    }

    /**
     * Order matters: leading nulls, then values with their gaps, then trailing padding. Each step
     * appends to the same list, and the padding is sized from what is already there. The gap
     * arithmetic assumes orderedValues is in ascending date order.
     */
    private fun buildValues(
        orderedValues: List<ValueWithDate>,
        period: Period,
        startDate: Date,
        periodCountBack: Int
    ): List<Float?> {
        val values = mutableListOf<Float?>()
        addLeadingNulls(values, period, startDate, orderedValues)
        addIntervalValues(values, period, orderedValues)
        padWithNulls(values, period, startDate, periodCountBack)
        return values
    }

    /**
     * YEAR ignores previousValues and keeps only the current values.
     */
    private fun addValuesForPeriod(
        values: MutableList<ValueWithDate>,
        currentValues: List<ValueWithDate>,
        previousValues: List<ValueWithDate>,
        transition: DaylightChange,
        period: Period,
        startDate: Date,
        periodCountBack: Int
    ) {
        when (period) {
            Period.DAY ->
                addDayValues(
                    values,
                    currentValues,
                    previousValues,
                    transition,
                    period,
                    startDate,
                    periodCountBack
                )
            Period.WEEK -> addWeekValues(values, currentValues, previousValues, transition)
            Period.MONTH -> addMonthValues(values, currentValues, previousValues, transition)
            Period.YEAR -> values.addAll(currentValues)
        }
    }

    private fun addDayValues(
        values: MutableList<ValueWithDate>,
        currentValues: List<ValueWithDate>,
        previousValues: List<ValueWithDate>,
        transition: DaylightChange,
        period: Period,
        startDate: Date,
        periodCountBack: Int
    ) {
        // The first hour × 4 current values cover the day up to the change; a change at hour 2
        // takes 8. The rest comes from the start of the second batch. On a 100-slot fall-back day,
        // 92 values come from previousValues. subList throws if either list is shorter than the
        // requested length.
        val transitionValues = currentValues.subList(0, transition.time.hour * 4)
        val restValues = previousValues.subList(
            0,
            getPeriodCount(period, startDate, periodCountBack) - transitionValues.size
        )
        values.addAll(transitionValues)
        values.addAll(restValues)
    }

    private fun addWeekValues(
        values: MutableList<ValueWithDate>,
        currentValues: List<ValueWithDate>,
        previousValues: List<ValueWithDate>,
        transition: DaylightChange
    ) {
        // Keeps the current values dated before the change instant, then adds at most enough
        // second-batch values to reach 7. For example, 3 earlier values allow up to 4 more.
        val transitionValues = currentValues.filter {
            it.date.time < transition.instant.toEpochMilli()
        }
        val diff = 7 - transitionValues.size
        val restValues = if (previousValues.size > diff) {
            previousValues.subList(0, diff)
        } else {
            previousValues
        }
        values.addAll(transitionValues)
        values.addAll(restValues)
    }

    private fun addMonthValues(
        values: MutableList<ValueWithDate>,
        currentValues: List<ValueWithDate>,
        previousValues: List<ValueWithDate>,
        transition: DaylightChange
    ) {
        val transitionValues = currentValues.filter {
            it.date.time < transition.instant.toEpochMilli()
        }

        // Keeps second-batch values whose calendar month, shifted from zero-based to 1–12, equals
        // the change's month; their count is not capped.
        val restValues = previousValues.filter {
            calendarProvider.toGregorianCalendar(it.date)[Calendar.MONTH] + 1 == transition.date.month.value
        }
        values.addAll(transitionValues)
        values.addAll(restValues)
    }

    private fun padWithNulls(
        values: MutableList<Float?>,
        period: Period,
        startDate: Date,
        periodCountBack: Int
    ) {
        // If the values already reach or exceed the slot count, pad is zero or negative, nothing
        // is added, and the list is not shortened.
        val pad = getPeriodCount(period, startDate, periodCountBack) - values.size
        repeat(pad) { values.add(null) }
    }

    private fun buildObjectValues(
        objectValues: List<StatisticsObjectDto.Value>,
        period: Period,
        startDate: Date,
        previousObject: StatisticsObjectDto?,
        transition: DaylightChange?,
        periodCountBack: Int
    ): List<Float?> {
        val currentValues = objectValues.map {
            // Buckets are parsed as UTC timestamps with milliseconds and a literal Z; a bucket in
            // another form makes parse throw.
            ValueWithDate(it.value, createUtcDateFormat().parse(it.bucket)!!)
        }

        val orderedValues = mutableListOf<ValueWithDate>()

        // Merging happens only when both a paired object and a transition exist. The paired
        // object's values must be non-null, or the !! throws.
        if (previousObject != null && transition != null) {
            val previousValues = previousObject.values!!.map {
                ValueWithDate(it.value, createUtcDateFormat().parse(it.bucket)!!)
            }
            addValuesForPeriod(
                orderedValues, currentValues, previousValues, transition, period,
                startDate, periodCountBack
            )
        } else {
            orderedValues.addAll(currentValues)
        }

        return buildValues(orderedValues, period, startDate, periodCountBack)
    }

    private fun buildObjectsWithPrevious(
        objects: List<StatisticsObjectDto>,
        period: Period? = null,
        startDate: Date? = null,
        previousObjects: List<StatisticsObjectDto>? = null,
        transition: DaylightChange? = null,
        periodCountBack: Int = 0
    ): List<StatisticsObject> {

        // previousObjects is matched by position, so an index past its end means that object is
        // built from its own values only. A null period yields empty value lists. An item with
        // null values also gets an empty list, with no null padding.
        return objects.mapIndexed { index, item ->
            val values = if (period != null) {
                item.values?.let {
                    buildObjectValues(
                        objectValues = it,
                        period = period,
                        startDate = startDate!!,
                        previousObject = previousObjects?.getOrNull(index),
                        transition = transition,
                        periodCountBack = periodCountBack
                    )
                }
            } else {
                listOf()
            }

            item.toStatisticsObject(values.orEmpty())
        }
    }

    /**
     * Passes no second batch and no transition, so every object is built from its own values
     * alone.
     */
    private fun buildObjectsWithoutPrevious(
        objects: List<StatisticsObjectDto>,
        period: Period? = null,
        startDate: Date? = null,
        periodCountBack: Int = 0
    ) = buildObjectsWithPrevious(objects, period, startDate, periodCountBack = periodCountBack)

    /**
     * A fresh formatter is created for each call and set to UTC, so bucket times are read
     * independently of the device zone.
     */
    private fun createUtcDateFormat() =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault()).also {
            it.timeZone = TimeZone.getTimeZone("UTC")
        }

    private fun StatisticsObjectDto.toStatisticsObject(values: List<Float?>) =
        StatisticsObject(
            objectName,
            friendlyName,
            type,
            category,
            values
        )

    private data class ValueWithDate(val value: Float, val date: Date)

    /**
     * Orders objects ascending by friendlyName using compareValues.
     */
    class StatisticsObjectOrderComparator(
    ) : Comparator<StatisticsObjectDto> {
        override fun compare(item1: StatisticsObjectDto, item2: StatisticsObjectDto): Int =
            compareValues(item1.friendlyName, item2.friendlyName)
    }

    class StatisticsObjectSortComparator(
    ) : Comparator<StatisticsObjectDto> {
        override fun compare(item1: StatisticsObjectDto, item2: StatisticsObjectDto): Int =
            compareValues(item1.friendlyName, item2.friendlyName)
    }
}
