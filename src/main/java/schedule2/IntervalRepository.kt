/*
 * Keeps the interval of a schedule being edited, plus a cached reference that tells whether an
 * edit changed it. loadSchedule or updateInterval sets this state, and getInterval then returns
 * the chosen interval or a whole-day interval at minValue.
 */
package schedule2

import schedule.Schedule
import schedule.TimeInterval

class IntervalRepository(private val minValue: Float, private val maxValue: Float) {

    private var cachedInterval: TimeInterval? = null
    private var currentInterval: TimeInterval? = null
    private val intervals = mutableListOf<TimeInterval>()
    /**
     * -1 means no interval is chosen; getInterval then returns the whole-day default and sets
     * index to intervals.size.
     */
    private var index = -1

    private fun reset() {
        intervals.clear()
        cachedInterval = null
        currentInterval = null
        index = -1
    }

    // Covers the whole day (1440 minutes) at the minimum value
    private fun defaultInterval(): TimeInterval {
        return TimeInterval(0, 1440, minValue)
    }

    fun loadSchedule(item: Schedule, index: Int = -1) {
        reset()
        this.index = index
        intervals.clear()
        intervals.addAll(item.intervalSet)
    }

    fun getInterval(): TimeInterval {
        if (index < 0) {
            currentInterval = defaultInterval()
            index = intervals.size
            cachedInterval = defaultInterval()
        }
        if (currentInterval == null) {
            currentInterval = intervals[index]
            cachedInterval = intervals[index]
        }
        return currentInterval!!
    }

    /**
     * Between a load and the next getInterval or updateInterval, cachedInterval is null.
     */
    fun isChanged(newData: TimeInterval): Boolean {
        return newData != cachedInterval
    }

    /**
     * reset also empties the loaded intervals.
     */
    fun updateInterval(editedInterval: TimeInterval, index: Int): TimeInterval {
        reset()
        this.index = index
        currentInterval = editedInterval
        cachedInterval = editedInterval
        return editedInterval
    }
}
