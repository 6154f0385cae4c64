package app.dalnora

import android.content.Context
import android.text.format.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

/**
 * Calendar and time-zone helpers. The context is used only to read the 24-hour setting.
 */
class CalendarUtils(private val context: Context) {
    /**
     * The cast requires the default locale to yield a GregorianCalendar; otherwise this throws
     * ClassCastException.
     */
    fun toGregorianCalendar(time: Date = Date()) = (Calendar.getInstance() as GregorianCalendar).apply {
        this.time = time
    }

    /**
     * Returns the current system time in milliseconds as a Long value.
     */
    fun getCurrentTimeMillis() = System.currentTimeMillis()

    /**
     * Returns the next time zone transition after the given calendar's time,
     * but only if it falls on the same day of the year.
     *
     * @param calendar The moment to search from.
     * @return The transition, or `null` if there is none on that day.
     */
    fun findTransitionOnDay(calendar: Calendar) =
        findTransition(calendar)?.takeIf {
            calendar.run {
                get(Calendar.DAY_OF_YEAR) == it.d().u()
            }
        }

    /**
     * Returns the first day of the week for the current calendar.
     */
    fun getFirstDayOfWeek2(): Int =
        toGregorianCalendar().firstDayOfWeek

    /**
     * The lookup uses the device's default time zone id, not the calendar's own zone. The calendar
     * only supplies the instant in epoch milliseconds.
     */
    fun findTransition(calendar: Calendar): ju.d_2? =
        gu.p_2
            .l(toGregorianCalendar().timeZone.id)
            .j()
            .f(gu.d_2.q(calendar.time.time))

    /**
     * Returns the time zone transition found for the specified [Date].
     *
     * @param date any [Date], or `null`.
     * @return the transition for the date, or `null` if [date] is `null` or none is found.
     **/
    fun findTransitionAt(date: Date?): ju.d_2? {
        // A null date returns null without any lookup.
        if (date != null) {
            return findTransition(toGregorianCalendar(date))
        }
        else return null
    }

    /** Returns `true` if the device is set to 24 hour time. */
    fun is24HourFormat(): Boolean {
        return DateFormat.is24HourFormat(context)
    }

    /**
     * Checks if the given transition occurs between two dates.
     */
    fun isTransitionWithin(
        transition: ju.d_2,
        start: Calendar,
        end: Calendar,
    ): Boolean {
        val dateStartInstant = gu.d_2.q(start.time.time)
        val dateEndInstant = gu.d_2.q(end.time.time)
        // Start and end are converted from epoch milliseconds, so their own time zones play no
        // part.
        return dateStartInstant.n(transition.i()) && transition.i().n(dateEndInstant)
    }
}
