/*
 * Resets the calendar in place to midnight, keeping its date.
 */
package app.core

import java.util.Calendar

fun clearTime(calendar: Calendar) {
    calendar.apply {
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }
}
