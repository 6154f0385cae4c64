/*
 * Stores one day schedule as a list of time intervals in minutes from 0 to 1440, plus the set of
 * Weekday ids that share it. Instances are immutable in use: withId, withoutId, withInterval and
 * adjustInterval each build a new Schedule through create and leave this one unchanged. fromValues
 * turns a per-quarter-hour value array into runs of equal values, and ofConstant gives one
 * interval for the whole day. withInterval overlays a new interval by cutting the existing ones it
 * overlaps. adjustInterval first merges the new interval with a neighbour that touches it.
 */
package schedule

class Schedule private constructor(
    val ids: Set<Weekday>,
    private val intervals: List<TimeInterval>
) {

    companion object {

        const val SIZE = 8

        /**
         * Copies both collections into new mutable ones, so the copy does not share them with the
         * source.
         */
        fun copyOf(item: Schedule): Schedule {
            return Schedule(
                item.ids.toMutableSet(),
                item.intervals.toMutableList()
            )
        }

        fun create(ids: Set<Weekday>, items: List<TimeInterval>): Schedule {
            return Schedule(ids, items)
        }

        // Each array slot stands for 15 minutes; a day ends at minute 1440
        fun fromValues(array: FloatArray, indexes: Set<Weekday>): Schedule {
            // An empty array throws here. A one-slot array skips the loop and yields a single
            // interval from 0 to 1440.
            var currentValue = array[0]

            var startTimeCount = 0

            val items = mutableListOf<TimeInterval>()

            // Closes a run at each change of value. For 96 slots where the first 32 hold 20f and
            // the rest hold 18f, the change at i=32 adds (0,480,20), then sets start to 480 and
            // the current value to 18.
            for (i in 1 until array.size) {
                if (currentValue != array[i]) {
                    items.add(
                        TimeInterval(
                            startTimeCount,
                            15 * i,
                            currentValue
                        )
                    )
                    startTimeCount = 15 * i
                    currentValue = array[i]
                }
            }

            // With no change anywhere, start is still 0 and one interval covers the whole day.
            // Otherwise the open run is closed at 1440: in the example, (480,1440,18).
            if (startTimeCount == 0 && currentValue.equals(array.last())) {
                items.add(
                    TimeInterval(
                        0,
                        1440,
                        array.last()
                    )
                )
            } else {
                items.add(
                    TimeInterval(
                        startTimeCount,
                        1440,
                        array.last()
                    )
                )
            }

            return Schedule(indexes, items)
        }

        /**
         * A null set becomes an empty id set.
         */
        fun ofConstant(set: Set<Weekday>? = null, value: Float):Schedule{
            val items = mutableListOf<TimeInterval>()

            items.add(
                TimeInterval(
                    0,
                    1440,
                    value
                )
            )
            return Schedule(set ?: emptySet(), items)
        }
    }

    /**
     * Intervals are treated as ending at or after minute 1440 when they reach the end of the day.
     */
    private fun coversWholeDay(interval: TimeInterval): Boolean {
        return interval.endTime >= 1440
    }

    val intervalSet: Set<TimeInterval> get() = intervals.toSet()

    /**
     * The new set holds id plus every current id, so adding an id that is already there leaves the
     * set unchanged.
     */
    fun withId(id: Weekday) =
        create(
            mutableSetOf(id).apply { addAll(ids) }.toSet(),
            intervals
        )

    fun withoutId(id: Weekday) = create(ids.filter { it != id }.toSet(), intervals)

    /**
     * Uses a LinkedHashSet, so results keep insertion order and equal pieces added twice by
     * neighbouring cases appear once. Example: with (0,480,20),(480,1440,18), adding (300,600,22)
     * gives (0,300,20),(300,600,22),(600,1440,18).
     */
    fun withInterval(newInterval: TimeInterval): Schedule {
        val set = mutableSetOf<TimeInterval>()

        for (i in intervals.indices) {
            // Each existing interval is tested against the new one for four overlaps: fully inside
            // it, overlapping its start, overlapping its end, or containing it. An interval that
            // does not overlap is kept unchanged.
            when { //for case [] and () - ([()])
                (intervals[i].startTime >= newInterval.startTime) && (intervals[i].endTime <= newInterval.endTime) -> {//([])
                    set.add(newInterval)
                    // Once the new interval reaches the day's end, scanning stops and the
                    // remaining existing intervals are dropped.
                    if (coversWholeDay(newInterval))
                        break
                }
                (intervals[i].startTime < newInterval.startTime && newInterval.startTime <= intervals[i].endTime
                    && intervals[i].endTime < newInterval.endTime) -> {//((])
                    // Keeps the uncovered head of the existing interval, cut at the new start.
                    set.add(
                        TimeInterval(
                            intervals[i].startTime,
                            newInterval.startTime,
                            intervals[i].itemValues
                        )
                    )
                    set.add(newInterval)
                    if (coversWholeDay(newInterval))
                        break
                    continue
                }
                newInterval.startTime <= intervals[i].startTime && intervals[i].startTime < newInterval.endTime && intervals[i].endTime > newInterval.endTime -> {//([)]
                    set.add(newInterval)
                    if (coversWholeDay(newInterval))
                        break
                    // Keeps the uncovered tail, starting where the new interval ends.
                    set.add(
                        TimeInterval(
                            newInterval.endTime,
                            intervals[i].endTime,
                            intervals[i].itemValues
                        )
                    )
                }

                (intervals[i].startTime <= newInterval.startTime && newInterval.startTime <= intervals[i].endTime && intervals[i].startTime <= newInterval.endTime && newInterval.endTime<=intervals[i].endTime) -> {
                    // The new interval sits inside this one, so the existing one is split into a
                    // head, the new piece and a tail. Either end piece may have zero length.
                    set.add(
                        TimeInterval(
                            intervals[i].startTime,
                            newInterval.startTime,
                            intervals[i].itemValues
                        )
                    )
                    set.add(newInterval)
                    if (coversWholeDay(newInterval))
                        break
                    set.add(
                        TimeInterval(
                            newInterval.endTime,
                            intervals[i].endTime,
                            intervals[i].itemValues
                        )
                    )
                }
                else -> {//() []
                    set.add(intervals[i])
                }
            }
        }

        // Removes the zero-length pieces that cuts at shared boundaries produce, such as
        // (300,300).
        return create(ids, set.filter { it.startTime != it.endTime })
    }

    /**
     * Only the first neighbour that matches is used, and the merged interval takes that
     * neighbour's value. Example: with (0,480,20) present, adjusting (480,600,22) becomes
     * (0,600,20) before withInterval applies it.
     */
    fun adjustInterval(interval: TimeInterval): Schedule {
        var newInterval = interval
        for (i in intervals.indices) {
            when {
                intervals[i].endTime == newInterval.startTime -> {
                    newInterval = TimeInterval(
                        intervals[i].startTime,
                        newInterval.endTime,
                        intervals[i].itemValues
                    )
                    break
                }
                // An interval that starts where the new one ends extends the new one to its end.
                intervals[i].startTime == newInterval.endTime -> {
                    newInterval = TimeInterval(
                        newInterval.startTime,
                        intervals[i].endTime,
                        intervals[i].itemValues
                    )
                    break
                }
                intervals[i].startTime == newInterval.startTime && intervals[i].endTime != newInterval.endTime -> {
                    //expand
                    if (intervals[i].endTime < newInterval.endTime) {
                    }//collapse
                    else {
                    }
                }
            }
        }
        return withInterval(newInterval)
    }

    override fun equals(other: Any?): Boolean {
        // Ids are compared as sets, ignoring order. Intervals must match one by one in the same
        // order.
        if (other?.javaClass != Schedule::class.java) return false

        other as Schedule

        if (other.ids.size != ids.size)
            return false

        for (x in other.ids)
            if (!ids.contains(x))
                return false

        if (other.intervals.size != intervals.size)
            return false

        for ((i, interval) in other.intervals.withIndex())
            if (interval != intervals[i])
                return false

        return true
    }

    override fun hashCode(): Int {
        // Only the intervals feed the hash, so schedules that differ only in ids share a hash code
        // but still compare unequal.
        return intervals.hashCode() * 31
    }
}
