package app.dalnora

import android.content.Context
import android.text.format.DateFormat
import org.threeten.bp.Instant
import org.threeten.bp.ZoneId
import org.threeten.bp.zone.ZoneOffsetTransition
import app.statistics.DaylightChange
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
                get(Calendar.DAY_OF_YEAR) == it.dateTimeBefore.dayOfYear
            }
        }?.let(::DaylightChange)

    /**
     * Returns the first day of the week for the current calendar.
     */
    fun getFirstDayOfWeek2(): Int =
        toGregorianCalendar().firstDayOfWeek

    /**
     * The lookup uses the device's default time zone id, not the calendar's own zone. The calendar
     * only supplies the instant in epoch milliseconds.
     */
    fun findTransition(calendar: Calendar): ZoneOffsetTransition? =
        ZoneId
            .of(toGregorianCalendar().timeZone.id)
            .rules
            .nextTransition(Instant.ofEpochMilli(calendar.time.time))

    /**
     * Returns the time zone transition found for the specified [Date].
     *
     * @param date any [Date], or `null`.
     * @return the transition for the date, or `null` if [date] is `null` or none is found.
     **/
    fun findTransitionAt(date: Date?): DaylightChange? {
        // A null date returns null without any lookup.
        if (date != null) {
            return findTransition(toGregorianCalendar(date))?.let(::DaylightChange)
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
        transition: DaylightChange,
        start: Calendar,
        end: Calendar,
    ): Boolean {
        val dateStartInstant = Instant.ofEpochMilli(start.time.time)
        val dateEndInstant = Instant.ofEpochMilli(end.time.time)
        // Start and end are converted from epoch milliseconds, so their own time zones play no
        // part.
        return dateStartInstant.isBefore(transition.instant) && transition.instant.isBefore(dateEndInstant)
    }
}
