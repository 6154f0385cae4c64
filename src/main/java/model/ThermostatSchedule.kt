package model

import org.threeten.bp.LocalTime

/**
 * A thermostat's week as two temperatures a day, the day one from its start time and the night
 * one from its own, the same for every weekday (Monday to Friday) and for both weekend days;
 * maxValue is the top of the thermostat's range.
 *
 * The thermostat itself holds a week of 7 days, Sunday first, of 96 quarter-hour temperatures
 * (app.thermostat.CronTimeDayOfMonth). [toWeek] writes the schedule as such a week; [fromWeek]
 * reads one from Monday (the weekdays) and Saturday (the weekend): the day value is that day's
 * highest temperature and the night value its lowest, each starting at the first quarter-hour
 * where it follows another value, so a week written by toWeek reads back the same.
 */
data class ThermostatSchedule(
    val maxValue: Float,
    val weekdaysDayStart: LocalTime,
    val weekdaysNightStart: LocalTime,
    val weekdaysDayValue: Float,
    val weekdaysNightValue: Float,
    val weekendDayStart: LocalTime,
    val weekendNightStart: LocalTime,
    val weekendDayValue: Float,
    val weekendNightValue: Float
) {

    fun toWeek(): List<FloatArray> = List(7) { day ->
        if (day == SUNDAY || day == SATURDAY) {
            dayOf(weekendDayStart, weekendNightStart, weekendDayValue, weekendNightValue)
        } else {
            dayOf(weekdaysDayStart, weekdaysNightStart, weekdaysDayValue, weekdaysNightValue)
        }
    }

    companion object {
        private const val SLOTS = 96
        private const val SUNDAY = 0
        private const val MONDAY = 1
        private const val SATURDAY = 6

        fun fromWeek(maxValue: Float, week: List<FloatArray>): ThermostatSchedule {
            val weekday = week[MONDAY]
            val weekend = week[SATURDAY]
            return ThermostatSchedule(
                maxValue = maxValue,
                weekdaysDayStart = startOf(weekday, weekday.max()),
                weekdaysNightStart = startOf(weekday, weekday.min()),
                weekdaysDayValue = weekday.max(),
                weekdaysNightValue = weekday.min(),
                weekendDayStart = startOf(weekend, weekend.max()),
                weekendNightStart = startOf(weekend, weekend.min()),
                weekendDayValue = weekend.max(),
                weekendNightValue = weekend.min()
            )
        }

        private fun slotOf(time: LocalTime) = time.hour * 4 + time.minute / 15

        /** The day value from dayStart up to nightStart (over midnight when it comes later), the night value elsewhere. */
        private fun dayOf(dayStart: LocalTime, nightStart: LocalTime, dayValue: Float, nightValue: Float): FloatArray {
            val day = slotOf(dayStart)
            val night = slotOf(nightStart)
            return FloatArray(SLOTS) { slot ->
                val isDay = if (day <= night) slot in day until night else slot >= day || slot < night
                if (isDay) dayValue else nightValue
            }
        }

        /** The first quarter-hour holding value after one that does not; midnight when the whole day holds it. */
        private fun startOf(day: FloatArray, value: Float): LocalTime {
            val slot = day.indices.firstOrNull { day[it] == value && day[(it + day.size - 1) % day.size] != value } ?: 0
            return LocalTime.of(slot / 4, slot % 4 * 15)
        }
    }
}
