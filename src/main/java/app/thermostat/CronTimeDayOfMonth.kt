package app.thermostat

import app.model.Range

/**
 * Codec of a thermostat's weekly schedule: 7 days, Sunday first (ScheduleDataMapper rotates them to
 * Monday first), of 96 quarter-hour slots each, one temperature per slot.
 *
 * The text is the days joined by ';', each day its 96 temperatures as decimal numbers joined by
 * ',', e.g. "21.5,21.5,...,18.0;21.5,...". It holds no quotes or backslashes, so it can travel
 * inside a quoted Lua string. Every value is kept within [range]: encode and decode clamp to it,
 * so for values within the range the two are exact inverses.
 */
class CronTimeDayOfMonth(private val range: Range) {

    fun decode(data: String): List<FloatArray> =
        data.split(DAY_SEPARATOR).map { day ->
            day.split(SLOT_SEPARATOR).map { it.trim().toFloat().coerceIn(range.min, range.max) }.toFloatArray()
        }

    fun encode(data: List<FloatArray>): String =
        data.joinToString(DAY_SEPARATOR) { day ->
            day.joinToString(SLOT_SEPARATOR) { it.coerceIn(range.min, range.max).toString() }
        }

    companion object {
        private const val DAY_SEPARATOR = ";"
        private const val SLOT_SEPARATOR = ","
    }
}
