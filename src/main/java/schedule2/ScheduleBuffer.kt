/*
 * Holds one week of per-day value arrays, stored rotated one place left of the input so that the
 * input's first array ends up last. configure records scale, maxValue and the input arrays.
 * getRotatedSchedule and hasChanges rotate right to get back to input order. applySchedules
 * rewrites days from schedules, with one value per 15 minutes of each interval.
 */
package schedule2

import app.comparison.RangeDataChecker
import schedule.Schedule
import weekly.WeeklyValues

class ScheduleBuffer {

    private var maxValue = 0f
    private var margin = 0f
    private val days = ArrayList<FloatArray>()
    private var scale = 1.0f
    private var lastScheduleData: List<FloatArray> = emptyList()

    // Moves the first day to the end of the week
    private fun rotateLeft(list: List<FloatArray>): MutableList<FloatArray> {
        // Needs at least seven entries: [d0..d6] becomes [d1..d6, d0], and rotateRight undoes it.
        val slice = list.subList(1, 7).toMutableList()
        slice.add(list[0])
        return slice
    }

    // Moves the last day to the start of the week
    private fun rotateRight(list: List<FloatArray>): MutableList<FloatArray> {
        val rotated = list.subList(6, 7).toMutableList()
        rotated.addAll(list.subList(0, 6))
        return rotated
    }

    private fun applyScheduleData(scheduleData: List<FloatArray>) {
        val rotated = rotateLeft(scheduleData)
        days.clear()
        days.addAll(rotated)
        lastScheduleData = scheduleData
    }

    fun configure(scale: Float, maxValue: Float, scheduleData: List<FloatArray>) {
        this.scale = scale
        this.maxValue = maxValue
        this.margin = maxValue * 0.2f
        applyScheduleData(scheduleData)
    }

    fun reset() {
        days.clear()
        lastScheduleData = emptyList()
        scale = -100f
        maxValue = -100f
    }

    fun getSchedule(): WeeklyValues {
        return WeeklyValues(scale, maxValue, days)
    }

    fun getRotatedSchedule(): WeeklyValues {
        return WeeklyValues(scale, maxValue, rotateRight(days))
    }

    fun hasChanges(): Boolean {
        return !RangeDataChecker.matches(lastScheduleData, rotateRight(days))
    }

    fun applySchedules(scheduleList: List<Schedule>) {
        // Works on a copy, so days changes only after every schedule has been applied.
        val workingData = days.toMutableList()
        scheduleList.forEach { schedule ->
            val values = mutableListOf<Float>()
            schedule.intervalSet.forEach { interval ->
                val offset = interval.startTime / 15
                // Counts 15-minute slots: an interval from 360 to 480 gives offset 24 and size 8.
                // Values are appended in interval order, so slot positions follow that order.
                val size = interval.endTime / 15 - offset
                val chunk = FloatArray(size) { interval.itemValues.toFloat() }
                values.addAll(chunk.toList())
            }
            schedule.ids.forEach { weekday ->
                workingData[weekday.value] = values.toFloatArray()
            }
        }
        days.clear()
        days.addAll(workingData)
    }
}
