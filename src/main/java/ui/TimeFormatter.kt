/*
 * Turns a count of minutes since midnight into an "hours:minutes" string in US locale, in two
 * variants.
 */
package ui

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun formatMinutesOfDay(minuteOfDay: Int): String {
    // Hours wrap at 24: 1500 minutes gives 25 % 24 = 1 hour and 1500 % 60 = 0 minutes, so "01:00".
    val hour = minuteOfDay / 60 % 24
    val minute = minuteOfDay % 60

    // Only hour and minute are read by the formatter, so the odd year, month and day values do not
    // show.
    val calendar = Calendar.getInstance().apply { set(0, 0, 0, hour, minute) }

    // The kk pattern numbers hours 1–24, so only exact midnight needs it to print 24:00. Any other
    // hour-0 time must use HH.
    val format = if (hour == 0 && minute != 0) {
        SimpleDateFormat("HH:mm", Locale.US)//0:43 -> 00:43
    } else {
        SimpleDateFormat("kk:mm", Locale.US)//0:00 -> 24:00
    }

    return format.format(calendar.time)
}

/**
 * Always uses HH, so exact midnight prints "00:00" here rather than "24:00".
 */
fun formatMinutesOfDayStrict(minuteOfDay: Int): String {
    val hour = minuteOfDay / 60 % 24
    val minute = minuteOfDay % 60

    val calendar = Calendar.getInstance().apply { set(0, 0, 0, hour, minute) }

    val format = SimpleDateFormat("HH:mm", Locale.US)

    return format.format(calendar.time)
}
