/*
 * Holds one sample array per day together with step and base values, stored rotated one position
 * left of the order passed to update. buildRotatedData and hasChanges rotate back to the received
 * order, and setScheduleData overwrites the arrays of the days each schedule names with its
 * intervals expanded into 15-minute slots. Until update runs, setScheduleData changes nothing.
 */
package app.schedule4

import app.comparison.RangeDataMatcher
import app.schedule.model.IntervalSchedule

class ScheduleDraft {

    private val samples: MutableList<FloatArray> = mutableListOf()
    private var base = 30f
    private var step: Float = 0f
    /**
     * The list exactly as last passed to update; it is the baseline for hasChanges.
     */
    private var original: List<FloatArray> = emptyList()


    private fun applySchedules(scheduleData: List<FloatArray>) {
        val applied = scheduleData.rotateLeft()
        samples.clear()
        samples.addAll(applied)
        original = scheduleData
    }


    private fun List<FloatArray>.rotateLeft(): List<FloatArray> {
        // Example: [a, b, c, d, e, f, g] becomes [b, c, d, e, f, g, a]; the list needs at least
        // seven arrays, and anything past the seventh is dropped.
        val rotated = subList(1, 7).toMutableList()
        rotated.add(get(0))
        return rotated
    }

    private fun List<FloatArray>.rotateRight(): List<FloatArray> {
        // Before any update, or after clear, there is nothing to rotate.
        if (isEmpty()) return this
        val rotated = subList(6, 7).toMutableList()
        rotated.addAll(subList(0, 6))
        return rotated
    }

    fun update(step: Float, base: Float, scheduleData: List<FloatArray>) {
        this.step = step
        this.base = base
        applySchedules(scheduleData)
    }

    fun clear() {
        samples.clear()
        original = emptyList()
        // After clear, samples stays empty, so setScheduleData does nothing until the next update.
        step = -100f
        base = -100f
    }

    fun buildData(): Triple<Float, Float, List<FloatArray>> = Triple(
        step,
        base,
        samples
    )

    fun buildRotatedData(): Triple<Float, Float, List<FloatArray>> = Triple(
        step,
        base,
        samples.rotateRight()
    )

    fun hasChanges(): Boolean = !RangeDataMatcher.matches(original, samples.rotateRight())

    // Each interval is expanded into one value per 15 minutes
    fun setScheduleData(scheduleList: List<IntervalSchedule>) {
        // Before any update, or after clear, there are no days to fill.
        if (samples.isEmpty()) return
        val data = samples.toMutableList()
        for (schedule in scheduleList) {
            val tempData = mutableListOf<Float>()
            for (interval in schedule.intervalSet) {
                val start = interval.startTime / 15
                // This is a slot count, not an end index: an interval from 360 to 480 minutes
                // gives start 24 and 32 - 24 = 8 slots.
                val end = interval.endTime / 15 - start
                val temperatures = FloatArray(end)
                for (i in temperatures.indices) {
                    temperatures[i] = interval.temperature
                }
                tempData.addAll(temperatures.asIterable())
            }
            for (id in schedule.ids) {
                // id.value indexes the left-rotated list, and each day of the schedule gets its
                // own copy of the expanded array.
                data[id.value] = tempData.toFloatArray()
            }
        }
        samples.clear()
        samples.addAll(data)
    }

}
