/*
 * Keeps one schedule's intervals and a selected position, resolves the selected interval lazily,
 * and remembers it as first resolved so later edits can be compared against it. setItems and
 * editInterval both reset all state first, so each call starts a fresh selection.
 */
package app.schedule4

import app.schedule.model.IntervalSchedule
import app.schedule.model.TimedTemperature

class IntervalCursor() {

    private var history: MutableList<TimedTemperature> = mutableListOf()
    private var intervalOriginal: TimedTemperature? = null
    private var intervalCurrent: TimedTemperature? = null
    /**
     * -1 means nothing is selected; the interval getter then builds a whole-day interval and moves
     * index to history.size.
     */
    private var index: Int = -1

    private fun reset() {
        history.clear()
        intervalCurrent = null
        intervalOriginal = null
        index = -1
    }

    /**
     * Spans minute 0 to 24 * 60 = 1440 at temperature 20f.
     */
    private fun createFullDayInterval(): TimedTemperature = TimedTemperature(0, 24 * 60, 20f)


    // Without a selected position a whole-day interval is used
    val interval: TimedTemperature
        get() {
            if (index < 0) {
                intervalCurrent = createFullDayInterval()
                index = history.size
                intervalOriginal = createFullDayInterval()
            }
            if (intervalCurrent == null) {
                intervalCurrent = history[index]
                intervalOriginal = history[index]
            }
            return intervalCurrent!!
        }

    fun setItems(item: IntervalSchedule, index: Int = -1) {
        reset()
        this.index = index
        this.history.clear()
        this.history.addAll(item.intervalSet)
    }

    /**
     * Compares against the interval as first resolved or as passed to editInterval, not against
     * later values.
     */
    fun isChanged(newData: TimedTemperature): Boolean = newData != intervalOriginal

    fun editInterval(editedInterval: TimedTemperature, index: Int): TimedTemperature {
        reset()
        this.index = index
        intervalCurrent = editedInterval
        intervalOriginal = editedInterval
        return intervalCurrent!!
    }
}
