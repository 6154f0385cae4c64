/*
 * Holds the clock time of the next scheduled change and the value that takes effect then.
 */
package app.thermostat

import org.threeten.bp.LocalTime

data class SchedulerNextChange(
    val time: LocalTime,
    val value: Float
)
