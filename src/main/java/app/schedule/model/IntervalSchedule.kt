/*
 * Models a day schedule as temperature intervals in minutes, shared by a set of Day ids. Each
 * change (adding or removing an id, adding or merging an interval) returns a new schedule built
 * through create. The companion factories build the first schedule, either from defaults or from
 * an array of quarter-hour temperatures. mergeInterval widens a new interval by a matching
 * neighbour and then hands it to addInterval, which splits or replaces the pieces it overlaps.
 */
package app.schedule.model

class IntervalSchedule private constructor(
    val ids: Set<Day>, private val intervals: List<TimedTemperature>
) {
    companion object {

        fun create(ids: Set<Day>, intervals: List<TimedTemperature>): IntervalSchedule {
            return IntervalSchedule(ids, intervals)
        }

        /**
         * Times are minutes of the day: 0–540 at 20°, 540–1200 at 22°, 1200–1440 at 20°; a null
         * ids argument gives an empty set.
         */
        fun createDefault(ids: Set<Day>? = null): IntervalSchedule {
            return IntervalSchedule(
                ids ?: setOf(), mutableListOf(
                    TimedTemperature(0, 9 * 60, 20.0f),
                    TimedTemperature(9 * 60, 20 * 60, 22.0f),
                    TimedTemperature(20 * 60, 24 * 60, 20.0f)
                )
            )
        }

        /**
         * Gives new id and interval collections, but the TimedTemperature elements are the same
         * objects.
         */
        fun copy(item: IntervalSchedule): IntervalSchedule {
            return IntervalSchedule(item.ids.toMutableSet(), item.intervals.toMutableList())
        }

        /**
         * Each array slot i starts at minute 15*i, and runs of equal values become one interval.
         * For example, [20,20,22,22] gives (0,30,20) and then (30,1440,22). An empty array throws
         * at array[0].
         */
        fun fromTemperatures(array: FloatArray, indexes: Set<Day>): IntervalSchedule {

            var temp = array[0]
            var start = 0
            var end = 0

            val intervals = mutableListOf<TimedTemperature>()

            for (i in 1 until array.size) {
                if (temp != array[i]) {
                    end = 15 * i
                    intervals.add(TimedTemperature(start, end, temp))
                    temp = array[i]
                    start = end
                }
            }
            // The final run always stretches to minute 1440, whatever the array size; an array
            // with no change at all yields one whole-day interval.
            if (start != 0 || !temp.equals(array.last())) {
                intervals.add(TimedTemperature(start, 24 * 60, array.last()))
            } else {
                intervals.add(TimedTemperature(0, 24 * 60, array.last()))
            }

            return IntervalSchedule(indexes, intervals)
        }

    }

    /**
     * Any interval ending at minute 1440 or later counts as reaching the end of the day.
     */
    private fun isEndOfDay(interval: TimedTemperature): Boolean {
        return interval.endTime >= ((24 * 60) + 0)
    }

    /**
     * The interval list is passed on as is, and only the id set is rebuilt.
     */
    fun withId(id: Day): IntervalSchedule {
        val set = mutableSetOf(id)
        set.addAll(ids)
        return create(set.toSet(), intervals)
    }

    fun removeId(id: Day): IntervalSchedule {
        return create(ids.filter { it != id }.toSet(), intervals)
    }

    /**
     * Duplicates are dropped by TimedTemperature equality, and list order is kept.
     */
    val intervalSet: Set<TimedTemperature> get() {
        return intervals.toSet()
    }

    // Merges the new interval with an adjacent one of the same temperature
    fun mergeInterval(newInterval: TimedTemperature): IntervalSchedule {
        // Only the first such neighbour in list order is used. With (540,1200,22.0), a new
        // (1200,1440,22.0) becomes (540,1440,22.0). With no neighbour the interval is added as is.
        var interval = newInterval

        for (i in intervals.indices) {
            if (intervals[i].endTime == interval.startTime && intervals[i].temperature == interval.temperature) {
                interval = TimedTemperature(intervals[i].startTime, interval.endTime, intervals[i].temperature)
                break
            } else if (intervals[i].startTime == interval.endTime && intervals[i].temperature == interval.temperature) {
                interval = TimedTemperature(interval.startTime, intervals[i].endTime, intervals[i].temperature)
                break
            }
        }
        // The widened span then overwrites whatever it covers.
        return addInterval(interval)
    }

    fun addInterval(newInterval: TimedTemperature): IntervalSchedule {
        // This is an insertion-ordered set, so repeated adds of newInterval keep only its first
        // position.
        val set = mutableSetOf<TimedTemperature>()

        for (i in intervals.indices) {
            when {
                // The existing piece lies wholly inside the new one and is replaced by it. Once
                // the new interval reaches 1440 the scan stops, and later entries are not copied.
                intervals[i].startTime >= newInterval.startTime && intervals[i].endTime <= newInterval.endTime -> {
                    set.add(newInterval)
                    if (isEndOfDay(newInterval)) break
                }
                // The existing piece starts before the new one and ends inside it, so only its
                // left part is kept.
                intervals[i].startTime < newInterval.startTime && newInterval.startTime <= intervals[i].endTime && intervals[i].endTime < newInterval.endTime -> {
                    set.add(
                        TimedTemperature(
                            intervals[i].startTime,
                            newInterval.startTime,
                            intervals[i].temperature
                        )
                    )
                    set.add(newInterval)
                    if (isEndOfDay(newInterval)) break
                }
                // The existing piece starts inside the new one and runs past its end, so its right
                // part is kept after the new one.
                intervals[i].startTime in newInterval.startTime until newInterval.endTime && intervals[i].endTime > newInterval.endTime -> {
                    set.add(newInterval)
                    if (isEndOfDay(newInterval)) break
                    set.add(
                        TimedTemperature(
                            newInterval.endTime,
                            intervals[i].endTime,
                            intervals[i].temperature
                        )
                    )
                }
                // The new interval sits inside the existing piece, which is split. With the
                // default schedule, (600,660,25) yields (540,600,22), (600,660,25) and
                // (660,1200,22).
                intervals[i].startTime <= newInterval.startTime && newInterval.startTime <= intervals[i].endTime && intervals[i].startTime <= newInterval.endTime && newInterval.endTime <= intervals[i].endTime -> {
                    set.add(
                        TimedTemperature(
                            intervals[i].startTime,
                            newInterval.startTime,
                            intervals[i].temperature
                        )
                    )
                    set.add(newInterval)
                    if (isEndOfDay(newInterval)) break
                    set.add(
                        TimedTemperature(
                            newInterval.endTime,
                            intervals[i].endTime,
                            intervals[i].temperature
                        )
                    )
                }
                else -> set.add(intervals[i])
            }
        }

        // Drops zero-length pieces. For example, adding (600,1200,25) to the default schedule
        // produces a (1200,1200,22) piece here, which is removed.
        return create(ids, set.filter { it.startTime != it.endTime })
    }

    /**
     * Ids are compared as a set, regardless of order. Intervals are compared by position, so the
     * same pieces in another order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (IntervalSchedule::class.java != other?.javaClass) return false

        other as IntervalSchedule

        if (other.ids.size != ids.size) return false
        other.ids.forEach {
            if (!ids.contains(it)) return false
        }
        if (other.intervals.size != intervals.size) return false
        other.intervals.forEachIndexed { index, it ->
            if (it != intervals[index]) {
                return false
            }
        }
        return true
    }

    /**
     * Only the interval list feeds the hash; ids are left out.
     */
    override fun hashCode(): Int {
        var result = intervals.hashCode()
        result = 31 * result
        return result
    }

}
