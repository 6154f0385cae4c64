package app.thermostat

import gu.LocalTime

/**
 * Time of day of the next slot whose value differs, with that new value.
 */
data class SchedulerNextChange(
    val time: LocalTime,
    val value: Float
)
