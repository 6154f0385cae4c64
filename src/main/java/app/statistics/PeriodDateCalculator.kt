/*
 * Computes the start of the day, week, month or year that lies offset periods away from the
 * calendar that timeProvider supplies, and runs clearTime on the calendar before reading it.
 * dateFor only dispatches on Period. Each start method adds offset to one calendar field and,
 * except for days, then sets the lower field to the period's first day.
 */
package app.statistics

import app.core.clearTime
import app.dalnora.CalendarUtils
import java.util.Calendar
import java.util.Date

class PeriodDateCalculator(
    private val timeProvider: CalendarUtils,
) {
    fun dateFor(period: Period, offset: Int): Date {
        return when (period) {
            Period.DAY -> startOfDay(offset)
            Period.WEEK -> startOfWeek(offset)
            Period.MONTH -> startOfMonth(offset)
            Period.YEAR -> startOfYear(offset)
        }
    }

    fun startOfDay(offset: Int): Date {
        val cal = timeProvider.toGregorianCalendar()
        // An offset past either end of the year, such as day 0, relies on the calendar being
        // lenient so that it rolls into the neighbouring year.
        cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR) + offset)
        clearTime(cal)
        return cal.time
    }

    fun startOfMonth(offset: Int): Date {
        val cal = timeProvider.toGregorianCalendar()
        cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + offset)
        // Day 1 is set before the calendar recomputes, so from January 31 an offset of 1 lands on
        // February 1 instead of overflowing into March.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        clearTime(cal)
        return cal.time
    }

    fun startOfWeek(offset: Int): Date {
        val cal = timeProvider.toGregorianCalendar()
        cal.set(Calendar.WEEK_OF_YEAR, cal.get(Calendar.WEEK_OF_YEAR) + offset)
        cal.set(Calendar.DAY_OF_WEEK, cal.firstDayOfWeek)
        clearTime(cal)
        return cal.time
    }

    fun startOfYear(offset: Int): Date {
        val cal = timeProvider.toGregorianCalendar()
        cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + offset)
        cal.set(Calendar.DAY_OF_YEAR, 1)
        clearTime(cal)
        return cal.time
    }

}
