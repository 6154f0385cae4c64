/*
 * Turns raw state values into EncodedData, decodes that into a RawSchedule, and finds when the
 * scheduled value next changes. parseEncodedData reads min, max and the encoded string by
 * position. nextChangeFor decodes through toScheduleData, and findNextChange scans quarter-hour
 * slots from now across the next 24 hours.
 */
package app.thermostat

import app.connection.StateUpdate
import app.core.parseFloatOrNull
import app.core.rotateRight
import app.model.RawSchedule
import app.model.Range
import org.threeten.bp.LocalDateTime
import org.threeten.bp.LocalTime

class ScheduleDataMapper() {

    // A day is split into 96 quarter-hour slots
    private fun slotToTime(slot: Int): LocalTime {
        // Wrapping with % 96 maps indices from the two-day array back to a clock time, so slot 100
        // becomes slot 4, which is 01:00.
        val slotInDay = slot % 96

        return LocalTime.of(
            slotInDay / 4,
            (slotInDay % 4) * 15
        )
    }

    /**
     * Entries 0, 1 and 2 are min, max and data. A missing or unparsable bound, or a missing third
     * entry, yields null.
     */
    fun parseEncodedData(stateUpdates: List<StateUpdate>): EncodedData? {
        var min = stateUpdates.getOrNull(0)?.value?.parseFloatOrNull()
        var max = stateUpdates.getOrNull(1)?.value?.parseFloatOrNull()

        // A null bound compares as 0 here. With min 25 and max null the values swap, leaving min
        // null, so the result is still null. With min 22 and max 18 they become 18 and 22.
        if ((min?: 0f) > (max?: 0f)) {
            val temp = min
            min = max
            max = temp
        }

        return if (min == null || max == null) {
            null
        } else {
            EncodedData(
                min,
                max,
                stateUpdates.getOrNull(2)?.value ?: return null
            )

        }
    }

    /**
     * Decodes data with a CronTimeDayOfMonth built from the same bounds and pairs the result with
     * the widget id.
     */
    fun toScheduleData(widgetId: Long, encodedData: EncodedData) =
        RawSchedule(
            encodedData.min,
            encodedData.max,
            CronTimeDayOfMonth(Range(encodedData.min, encodedData.max)).decode(encodedData.data),
            widgetId
        )

    fun nextChangeFor(widgetId: Long, encodedData: EncodedData?): SchedulerNextChange? {
        return if (encodedData == null) {
            null
        } else {
            findNextChange(
                toScheduleData(widgetId, encodedData).decodeValues
            )
        }
    }


    fun findNextChange(scheduleData: List<FloatArray>): SchedulerNextChange? {
        // dayOfWeek.value runs from 1 (Monday) to 7 (Sunday), so index 0 is read as Monday. On
        // Sunday the second index is 7 % 7 = 0, which wraps to Monday.
        val rotatedData = scheduleData.rotateRight()
        val now = LocalDateTime.now()
        // Today's slots followed by tomorrow's, so the search can run past midnight
        val todaySchedule = rotatedData[now.dayOfWeek.value - 1] + rotatedData[now.dayOfWeek.value % 7]
        // The current quarter-hour slot: 14:37 gives 14*4 + 37/15 = 56 + 2 = 58.
        val startIndex = now.hour * 4 + now.minute / 15
        // Takes up to 96 slots, which is the next 24 hours. For startIndex 58 that is slots 58
        // through 153 of the two-day array.
        val restOfSchedule = todaySchedule.copyOfRange(startIndex, (startIndex + 96).coerceAtMost(todaySchedule.size))

        // The value of the current slot, which every later slot is compared against.
        val currentIntensity = restOfSchedule[0]

        // The loop starts at 1 because slot 0 is the current one. startIndex + i can pass 95, and
        // slotToTime wraps such values onto tomorrow's clock time.
        for (i in 1 until restOfSchedule.size) {
            val value = restOfSchedule[i]
            if (value != currentIntensity) {
                return SchedulerNextChange(
                    slotToTime(startIndex + i),
                    value
                )
            }
        }

        // Reached when the value stays the same for the whole window.
        return null
    }
}
