/*
 * Declares the contract a statistics source fulfils, plus two shared helpers that work out how
 * many value slots a period should hold and whether a daylight-saving change falls inside it. The
 * implementing class supplies calendarProvider and offsetDateFactory, and the helpers read both
 * through the passed source. For day periods, countPeriodSlots calls back into the source's
 * isTransitionWithinPeriod, so the helpers and the implementation are meant to be used together.
 */
package statistics

import app.dalnora.CalendarUtils
import app.statistics.DaylightChange
import app.statistics.Month
import app.statistics.Period
import app.statistics.PeriodDateCalculator
import app.statistics.StatisticsObject
import java.util.Calendar
import java.util.Date

interface StatisticsDataSource {
    val calendarProvider: CalendarUtils
    val offsetDateFactory: PeriodDateCalculator

    fun isTransitionWithinPeriod(
        transition: DaylightChange,
        startDate: Date,
        period: Period,
        periodCountBack: Int
    ): Boolean

    suspend fun getAllStatisticsObjects(): List<StatisticsObject>

    suspend fun getObjectsForPeriod(
        period: Period,
        periodCountBack: Int,
        statisticsObjectsStrings: List<String>
    ): List<StatisticsObject>

    // DST-aware helpers
    object PeriodHelpers {

        // Returns the slot count for one period. A DAY is split into 15-minute slots: 96 normally,
        // 100 when a fall-back change is found at from and lies inside the period, and 92 for a
        // spring-forward change. WEEK gives 7 days, YEAR gives 12 months, and MONTH gives the
        // number of days in the calendar month containing from.
        fun countPeriodSlots(
            source: StatisticsDataSource,
            period: Period,
            from: Date,
            periodCountBack: Int
        ): Int {
            return when (period) {
                Period.DAY -> {
                    val transition = source.calendarProvider.findTransitionAt(from)
                    if (transition != null &&
                        source.isTransitionWithinPeriod(transition, from, period, periodCountBack)
                    ) {
                        if (transition.isFallBack) 25 * 4 else 23 * 4 // 15min slots
                    } else {
                        96
                    }
                }

                Period.WEEK -> 7
                Period.MONTH -> {
                    val calendar = source.calendarProvider.toGregorianCalendar(from)
                    // Calendar.MONTH is zero-based (January is 0), and the value is used directly
                    // as the index into the list returned by monthsOfYear.
                    val month = calendar[Calendar.MONTH]
                    val year = calendar[Calendar.YEAR]
                    Month.monthsOfYear(source.calendarProvider, year)[month].days
                }

                Period.YEAR -> 12
            }
        }

        fun isTransitionWithin(
            source: StatisticsDataSource,
            transition: DaylightChange,
            startDate: Date,
            period: Period,
            periodCountBack: Int
        ): Boolean {
            // The end bound is the date that dateFor returns for periodCountBack + 1. For any
            // period other than DAY, it is moved one day of the year earlier before the range
            // check is handed to calendarProvider.
            val startCal = source.calendarProvider.toGregorianCalendar(startDate)
            val endExclusiveDate =
                source.offsetDateFactory.dateFor(period, periodCountBack + 1)
            val endCal = source.calendarProvider.toGregorianCalendar(endExclusiveDate)
            if (period != Period.DAY) endCal[Calendar.DAY_OF_YEAR] -= 1
            return source.calendarProvider.isTransitionWithin(transition, startCal, endCal)
        }
    }
}
