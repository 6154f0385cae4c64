/*
 * Edits a week of temperature schedules in which each IntervalSchedule covers a set of days.
 * loadRawData groups days with identical arrays and builds one schedule per group. selectIndex
 * copies a stored schedule into current, or pinDayGroup starts a new empty group in locked mode.
 * Edits change only current. commitChanges strips current's days from the stored schedules, adds
 * current and clears the selection. The cursor is reloaded from current after each edit.
 */
package app.schedule4

import app.schedule.model.Day
import app.schedule.model.IntervalSchedule
import app.schedule.model.RawTemperatureData
import app.schedule.model.TimedTemperature

class ScheduleEditor {

    /**
     * Insertion order matters: schedulesFor re-inserts them sorted by earliest day, and index and
     * elementAt(index) refer to that order.
     */
    private val schedules: MutableSet<IntervalSchedule> = mutableSetOf()

    /**
     * Seven single-day groups until loadRawData regroups; pinDayGroup appends an empty group.
     */
    private var groups: MutableSet<MutableSet<Day>> = singleDayGroups()
    private var index = -1

    private var current: IntervalSchedule? = null

    /**
     * True while editing a group from pinDayGroup and false after selectIndex; it changes how
     * hasUnsavedChanges, filterDays and commitChanges treat the selection.
     */
    private var locked = false

    /**
     * pinDay and hideDay keep these sets disjoint: a pinned day is removed from current and a
     * hidden day is added to it.
     */
    private val pinned = mutableSetOf<Day>()
    private val hidden = mutableSetOf<Day>()

    private val history = IntervalCursor()

    val currentInterval get(): TimedTemperature = history.interval
    /**
     * Reading this has side effects: it reloads the cursor from current, copies the schedule at
     * index into current when none is set, and otherwise stores a dayless schedule built from the
     * all-20f samples as current.
     */
    val currentSchedule: IntervalSchedule
        get() {
            if (current != null) {
                history.setItems(current!!)
            } else if (index in 0 until schedulesFor().size) {
                current = IntervalSchedule.copy(schedulesFor()[index])
                history.setItems(current!!)
            }
            return getOrCreateSchedule()
        }

    private var baseValue: Float = 0f
    val baseValueValue get(): Float = baseValue

    var stepSize = 30f; private set

    fun isDayHidden(id: Day) = id in hidden
    fun isDayPinned(value: Day) = value in pinned

    fun isIntervalChanged(newData: TimedTemperature) = history.isChanged(newData)

    /**
     * With a valid index outside locked mode, current is compared with its stored schedule;
     * otherwise any hidden day, or a current that differs from the default, counts as unsaved.
     */
    val hasUnsavedChanges get(): Boolean {
        return if (index in 0 until schedulesFor().size && !locked) {
            current != null && current != schedulesFor()[index]
        } else if (hidden.isNotEmpty()) {
            true
        } else {
            current != null && current != IntervalSchedule.createDefault()
        }
    }

    private fun buildSchedules(list: List<FloatArray>): List<IntervalSchedule> {
        val schedules = mutableListOf<IntervalSchedule>()
        for (i in groups.indices) {
            if (groups.elementAt(i).isNotEmpty()) {
                // A group's profile is read from its first day's array, using that day's value as
                // the list index.
                val temps = list[groups.elementAt(i).first().value]
                schedules.add(
                    IntervalSchedule.fromTemperatures(temps, groups.elementAt(i))
                )
            } else {
                schedules.add(getOrCreateSchedule())
            }
        }
        return schedules
    }

    /**
     * Splits the pinned days of the selected stored schedule into their own schedule with its
     * intervals, or returns null when none are pinned; index must be a valid position.
     */
    private fun findSelectedSchedule(): IntervalSchedule? {
        val selectedSchedule = schedules.elementAt(index)

        return pinned.filter { selectedSchedule.ids.contains(it) }
            .toSet()
            .takeIf { it.isNotEmpty() }
            ?.let { IntervalSchedule.create(it, selectedSchedule.intervalSet.toList()) }
    }

    // Days sharing an identical temperature profile end up in the same group
    private fun groupDays(list: List<FloatArray>): MutableSet<MutableSet<Day>> {
        // Example: if the arrays at positions 0, 1 and 3 are equal and the one at 2 differs, then
        // 0, 1 and 3 share a group, and 2 starts a group that later equal arrays join.
        val schedules = mutableSetOf<FloatArray>()
        val days = mutableSetOf<MutableSet<Day>>()

        // The first array is seeded under MON before the loop, so an identical array found at any
        // index joins MON's group.
        schedules.add(list.first())
        days.add(mutableSetOf(Day.MON))

        list.forEachIndexed { index, temps ->
            var isNew = true
            for (j in schedules.indices) {
                // Wrapping each FloatArray in a one-element array makes contentDeepEquals compare
                // the float values rather than array identity.
                if (arrayOf(schedules.elementAt(j)).contentDeepEquals(arrayOf(temps))) {
                    days.elementAt(j).add(Day.values()[index])
                    isNew = false
                }
            }
            if (isNew) {
                days.add(mutableSetOf(Day.values()[index]))
                schedules.add(temps)
            }
        }
        return days
    }

    private fun singleDayGroups(): MutableSet<MutableSet<Day>> {
        val groups = mutableSetOf<MutableSet<Day>>()
        for (day in Day.values()) {
            groups.add(mutableSetOf(day))
        }
        return groups
    }


    private fun createDefaultSamples(): FloatArray {
        val defaultTemps = FloatArray(96)
        for (i in 0 until 96) {
            defaultTemps[i] = 20f
        }
        return defaultTemps
    }

    private fun resetSchedule(): IntervalSchedule {
        current = IntervalSchedule.fromTemperatures(
            createDefaultSamples(), currentSchedule.ids.toMutableSet()
        )
        return current!!
    }

    /**
     * Keeps the days of a stored schedule that current does not hold, except that, when unlocked,
     * pinned days of the selected schedule are kept even if current holds them. current must be
     * set.
     */
    private fun filterDays(schedule: IntervalSchedule): Set<Day> {
        val result = if (pinned.isNotEmpty() && !locked) {
            val selectedDays = pinned.filter { schedules.elementAt(index).ids.contains(it) }
            if (selectedDays.isEmpty()) {
                schedule.ids.filter { it !in current!!.ids }
            } else {
                schedule.ids.filter { !(it in current!!.ids && it !in selectedDays) }
            }
        } else {
            schedule.ids.filter { it !in current!!.ids }
        }
        return result.toSet()
    }

    private fun getOrCreateSchedule(): IntervalSchedule {
        return current ?: IntervalSchedule.fromTemperatures(
            createDefaultSamples(), mutableSetOf()
        ).also { current = it }
    }

    private fun loadSchedules(list: List<FloatArray>? = null): List<IntervalSchedule> {
        if (schedules.isNotEmpty()) {
            return schedules.toList()
        } else if (list != null) {
            schedules.clear()
            schedules.addAll(buildSchedules(list))
        }
        return schedules.toList()
    }

    fun schedulesFor(list: List<FloatArray>? = null): List<IntervalSchedule> {
        if (schedules.isEmpty()) {
            loadSchedules(list)
        }
        // Sorting, clearing and re-adding rewrites the set in order of earliest day value, so
        // schedules whose earliest values are 3 and 0 end up with the 0 one first.
        var schedule = if (schedules.size == 1) schedules.toSet()
        else schedules.sortedWith { a, b ->
            compareByFirstDay(
                a,
                b
            )
        }.toSet()
        schedules.clear()
        schedules.addAll(schedule)
        return schedules.toList()
    }

    /**
     * Every schedule needs at least one day, because minOrNull()!! throws on an empty set.
     */
    private fun compareByFirstDay(a: IntervalSchedule, b: IntervalSchedule) =
        a.ids.minOrNull()!!.value - b.ids.minOrNull()!!.value

    fun clearAll() {
        schedules.clear()
        groups = mutableSetOf()
        clearSelection()
    }

    fun pinDay(id: Day) {
        pinned.add(id)
        current = current?.removeId(id)
        hidden.remove(id)
    }

    fun hideDay(id: Day) {
        hidden.add(id)
        current = current?.withId(id)
        pinned.remove(id)
    }

    /**
     * Hands the selected days to another schedule and commits. If all seven days are selected,
     * they are reset to the default. With exactly two schedules, current takes the other
     * schedule's intervals for all seven days. Otherwise a schedule of the same weekend or weekday
     * kind is preferred, then any other.
     */
    fun autoFillSchedule() {
        if (locked) {
            clearSelection()
        } else {
            val selected = currentSchedule
            if (selected.ids.isEmpty()) {
                clearSelection()
                return
            }

            pinned.clear()
            hidden.clear()

            val fullDays = selected.ids.size
            if (fullDays == 7) {
                current = null
                resetToDefaultSchedule()
                commitChanges()
                return
            }

            val availableSchedules = schedules
            // The stored copy of the selected schedule, which an edit makes differ from selected.
            val stored = schedules.elementAtOrNull(index)
            if (availableSchedules.size == 2) {
                var otherSchedule = availableSchedules.find { it != selected && it != stored } ?: availableSchedules.first { it != selected }.let { IntervalSchedule.copy(it) }
                otherSchedule = IntervalSchedule.copy(otherSchedule)
                current =
                    IntervalSchedule.create(
                        setOf(Day.MON, Day.TUE, Day.WED, Day.THU, Day.FRI, Day.SAT, Day.SUN),
                        otherSchedule.intervalSet.toList()
                    )
                commitChanges()
                return
            }

            val isWeekend = selected.ids.contains(Day.SAT) || selected.ids.contains(Day.SUN)

            if (isWeekend) {
                val weekendSchedules =
                    availableSchedules.filter { it.ids.contains(Day.SAT) || it.ids.contains(Day.SUN) }
                var otherSchedule: IntervalSchedule? = weekendSchedules.firstOrNull { it != selected && it != stored }
                    ?: availableSchedules.firstOrNull { it != selected && it != stored }
                    ?: availableSchedules.first { it != selected }
                // The chosen schedule gains every selected day, so commitChanges strips them from
                // the stored selection, which is dropped once it has no days left.
                selected.ids.forEach { id ->
                    otherSchedule = otherSchedule?.withId(id)
                }
                current = otherSchedule
                commitChanges()
                return
            } else {
                var otherSchedule: IntervalSchedule? = availableSchedules.firstOrNull {
                    !(it.ids.contains(Day.SAT) || it.ids.contains(Day.SUN)) && it != selected && it != stored
                } ?: availableSchedules.firstOrNull { it != selected && it != stored }
                    ?: availableSchedules.first { it != selected }
                selected.ids.forEach { id ->
                    otherSchedule = otherSchedule?.withId(id)
                }
                current = otherSchedule
                commitChanges()
                return
            }
        }
    }

    fun resetToDefaultSchedule() {
        current = IntervalSchedule.createDefault(currentSchedule.ids)
    }

    /**
     * Merges each backup interval into current only when the backup has days or a day is pinned,
     * then clears the selection without committing.
     */
    fun restoreBackup(backupSchedule: IntervalSchedule) {
        if (backupSchedule.ids.isNotEmpty() || pinned.isNotEmpty()) {
            backupSchedule.intervalSet.forEach { interval ->
                applyInterval(interval)
            }
        }
        clearSelection()
    }

    fun clearSelection() {
        hidden.clear()
        pinned.clear()
        current = null
        index = -1
    }

    /**
     * Ignored without a selection. After merging, the cursor has no position, so its interval
     * falls back to a whole-day interval.
     */
    fun applyInterval(newInterval: TimedTemperature) {
        if (index < 0) return

        current = currentSchedule.mergeInterval(newInterval)
        history.setItems(current!!)
    }




    /**
     * Rewrites schedules as each stored schedule trimmed by filterDays, plus current. Trimmed
     * schedules with no days are dropped, and equal ones collapse in the set. Outside locked mode,
     * pinned days of the selection are kept as their own schedule. current must be set, and a
     * dayless current only clears the selection.
     */
    fun commitChanges() {
        if (schedules.isEmpty()) {
            loadSchedules()
        }
        if (current?.ids?.isEmpty() == true) {
            clearSelection()
            return
        }
        
        val updatedSchedules = mutableSetOf<IntervalSchedule>()

        if (locked) {
            for (schedule in schedules) {
                val filteredDays = filterDays(schedule)
                if (filteredDays.isNotEmpty()) {
                    updatedSchedules.add(
                        IntervalSchedule.create(
                            filteredDays,
                            schedule.intervalSet.toList()
                        )
                    )
                }
            }
            updatedSchedules.add(current!!)
            schedules.clear()
            schedules.addAll(updatedSchedules)

        } else {
            for (schedule in schedules) {
                val filteredDays = filterDays(schedule)
                if (filteredDays.isNotEmpty()) {
                    updatedSchedules.add(
                        IntervalSchedule.create(
                            filteredDays,
                            schedule.intervalSet.toList()
                        )
                    )
                }
            }
            findSelectedSchedule()?.let { updatedSchedules.add(it) }
            updatedSchedules.add(current!!)
            schedules.clear()
            schedules.addAll(updatedSchedules)
        }

        clearSelection()
    }


    /**
     * Makes interval i the cursor's interval under edit and the baseline for isIntervalChanged; i
     * must be a valid position.
     */
    fun removeInterval(i: Int) {
        history.editInterval(currentSchedule.intervalSet.elementAt(i), i)
    }

    fun selectIndex(h: Int) {
        locked = false
        index = h

        // Clearing current first makes currentSchedule copy the stored schedule at h instead of
        // keeping the old working copy.
        current = null
        current = currentSchedule
    }

    fun pinDayGroup() {
        locked = true
        index = groups.size
        current = IntervalSchedule.createDefault()

        groups.add(mutableSetOf())
    }

    /**
     * Stores minTemperature as baseValue and maxTemperature as stepSize, then regroups days and
     * rebuilds the schedules. Reading currentSchedule for the cursor may create a dayless default
     * current.
     */
    fun loadRawData(rawData: RawTemperatureData) {
        baseValue = rawData.minTemperature

        stepSize = rawData.maxTemperature

        groups = groupDays(rawData.temperatureValues)
        schedules.clear()
        schedules.addAll(buildSchedules(rawData.temperatureValues))
        history.setItems(currentSchedule, -1)
    }

    /**
     * Gives the interval at tempUp a neighbour's temperature and merges it into current. The first
     * interval takes the second's, and a lone interval resets the schedule to 20f. With two
     * intervals, the second takes the first's. With more, the last takes the one before it and a
     * middle one its predecessor: with four, position 3 uses 2 and position 2 uses 1. Out-of-range
     * positions do nothing.
     */
    fun moveInterval(tempUp: Int) {

        val interval = if (tempUp >= 0 && currentSchedule.intervalSet.size > tempUp) {
            currentSchedule.intervalSet.elementAt(tempUp)
        } else return

        val size = currentSchedule.intervalSet.size

        if (tempUp == 0 && size > 1) {

            var changed = interval.withTemperature(currentSchedule.intervalSet.elementAt(1).temperature)
            current = currentSchedule.mergeInterval(changed)
            history.setItems(current!!)
        } else if (tempUp == 0 && size == 1) {
            current = resetSchedule()
            history.setItems(current!!)
        } else if (tempUp < size && size <= 2) {

            var changed = interval.withTemperature(currentSchedule.intervalSet.elementAt(0).temperature)
            current = currentSchedule.mergeInterval(changed)
            history.setItems(current!!)
        } else if (tempUp < size) {

            val adjustmentIndex = if (tempUp == 0) {
                1
            } else if (tempUp == size - 1) {
                size - 2
            } else {
                tempUp - 1
            }

            var changed = interval.withTemperature(currentSchedule.intervalSet.elementAt(adjustmentIndex).temperature)
            current = currentSchedule.mergeInterval(changed)
            history.setItems(current!!)
        } else {

            var changed = interval.withTemperature(20f)
            current = currentSchedule.mergeInterval(changed)
            history.setItems(current!!)
        }
    }
}
