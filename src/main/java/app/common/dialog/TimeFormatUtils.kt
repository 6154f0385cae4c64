package app.common.dialog

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

fun formatTemperature(value: Float): String = "$value°"

/**
 * Format minutes-since-midnight to a 24h time string; an exact midnight is shown as "24:00".
 */
fun formatTimeOfDay(timeInMinutes: Int): String {
    // Hours wrap at 24, so 1500 minutes gives hour 1 and "01:00".
    val hour = timeInMinutes / 60 % 24
    val minute = timeInMinutes % 60
    val cal = Calendar.getInstance()
    cal.set(0, 0, 0, hour, minute)
    // kk counts hours 1–24, so 0:00 prints "24:00", while HH keeps 0:30 as "00:30".
    val pattern = if (hour == 0 && minute != 0) "HH:mm" else "kk:mm"
    return SimpleDateFormat(pattern, Locale.US).format(cal.time)
}

/**
 * Format minutes-since-midnight to a compact 24h time string (e.g. "06:30").
 */
fun formatTime24h(timeInMinutes: Int): String {
    // Unlike formatTimeOfDay, midnight here prints "00:00".
    val hour = timeInMinutes / 60 % 24
    val minute = timeInMinutes % 60
    val cal = Calendar.getInstance()
    cal.set(0, 0, 0, hour, minute)
    return SimpleDateFormat("HH:mm", Locale.US).format(cal.time)
}
