/*
 * Serves demo chart statistics from bundled data, shaped to the requested period.
 * getObjectsForPeriod loads every record through DemoDataLoader and skips those outside a
 * non-empty category filter. It then picks one stored series by offset, trims month series to the
 * month's length, and, for the current period only, cuts the series at the present slot and
 * zero-fills the rest. Date handling comes from the injected CalendarUtils and
 * PeriodDateCalculator, which the interface also exposes.
 */
package app.statistics2

import android.content.Context
import app.dalnora.CalendarUtils
import app.statistics.DaylightChange
import app.statistics.Month
import app.statistics.Period
import app.statistics.PeriodDateCalculator
import app.statistics.StatisticsObject
import statistics.StatisticsDataSource
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

class ChartDataProvider(
    private val timeProvider: CalendarUtils,
    private val offsetedDateFactory: PeriodDateCalculator,
    private val context: Context
) : StatisticsDataSource {
    override val calendarProvider: CalendarUtils get() = timeProvider
    override val offsetDateFactory: PeriodDateCalculator get() = offsetedDateFactory

    override fun isTransitionWithinPeriod(transition: DaylightChange, startDate: Date, period: Period, periodCountBack: Int): Boolean =
        StatisticsDataSource.PeriodHelpers.isTransitionWithin(this, transition, startDate, period, periodCountBack)

    // Index of the current slot within the period; a day is split into 15-minute slots
    private fun currentSlotIndex(period: Period): Int = with(timeProvider.toGregorianCalendar()) {
        when (period) {
            // For example, 13:40 gives 13*4 + 40/15 = 52 + 2 = 54.
            Period.DAY -> get(Calendar.HOUR_OF_DAY) * 4 + get(Calendar.MINUTE) / 15
            // Day position counted from firstDayOfWeek. For example, with Monday (2) first and
            // today Wednesday (4): 4-2+8 = 10, and 10-7 = 3.
            Period.WEEK -> (timeProvider.toGregorianCalendar().get(Calendar.DAY_OF_WEEK) - (timeProvider.toGregorianCalendar().firstDayOfWeek - 8)).run { if (this > 7) this - 7 else this }
            Period.MONTH ->  get(Calendar.DAY_OF_MONTH)
            Period.YEAR -> get(Calendar.MONTH) + 1
        }
    }

    /**
     * Past periods (nonzero offset) are returned unchanged. For the current period the list is cut
     * to the slots already elapsed. DAY stops there; other periods are refilled with zeros. For
     * example, in March a YEAR series keeps 3 values and, if countPeriodSlots reports 12, gains 9
     * zeros.
     */
    private fun List<Float>.padToPeriod(period: Period, offset: Int): List<Float> {
        if (offset != 0) return this
        val currentSlotIndex = currentSlotIndex(period)
        return this.subList(0, currentSlotIndex).toMutableList().apply {
            when (period) {
                Period.DAY -> Unit
                else -> {
                    val slotsLeft = StatisticsDataSource.PeriodHelpers.countPeriodSlots(this@ChartDataProvider, period, offsetedDateFactory.dateFor(period, offset), offset ) - currentSlotIndex
                    addAll(List(slotsLeft){0.0f})
                }
            }
        }
    }

    /**
     * For MONTH, cuts the series to the day count of the month lying offset months from today; in
     * March with offset -1, month index 1 picks the February entry.
     */
    private fun List<Float>.trimToMonth(period: Period, offset: Int): List<Float> {
        if (period != Period.MONTH) return this
        val platformCalendar = timeProvider.toGregorianCalendar()
        val daysInMonths = Month.monthsOfYear(timeProvider, platformCalendar[Calendar.YEAR])
        //add selected offset to current date
        platformCalendar[Calendar.MONTH] = platformCalendar[Calendar.MONTH] + offset
        //select associated month data
        return subList(0, daysInMonths[platformCalendar[Calendar.MONTH]].days)
    }

    override suspend fun getObjectsForPeriod(period: Period, offset: Int, categories: List<String>): List<StatisticsObject> {
        val statistics = DemoDataLoader.load(context)
        return statistics.mapNotNull {
            if (categories.isNotEmpty() && categories.contains(it.objectName).not()) return@mapNotNull null
            // Offsets cycle through the stored series: -4 % 3 is -1, abs gives 1, so the second
            // list is used.
            val values = it.values[period]?.get(abs(offset % 3)) ?: emptyList()
            // Empty series skip both steps; otherwise month trimming runs first, then the
            // current-period cut and zero-fill.
            val alteredValues = if (values.isEmpty()) values else values.trimToMonth(period, offset).padToPeriod(period, offset)
            StatisticsObject(it.objectName, it.friendlyName, it.type, it.category, alteredValues)
        }
    }

    override suspend fun getAllStatisticsObjects(): List<StatisticsObject> {
        // Current year with an empty category list, which matches every record.
        return getObjectsForPeriod(Period.YEAR, 0, emptyList())
    }
}
