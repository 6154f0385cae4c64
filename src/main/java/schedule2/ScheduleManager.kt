/*
 * Keeps a week's schedules, each a set of weekdays sharing one interval list, plus
 * currentSchedule, the schedule being edited. loadRawData orders the bounds, groups days whose
 * per-day arrays are equal, and builds one schedule per group. selectSchedule or addNewSchedule
 * starts an edit. enableDay and disableDay move days out of or into the edit, and interval edits
 * pass through getSchedule, which pushes the edit into an IntervalRepository. commitChanges strips
 * the edit's days from the other schedules, adds the edit, and ends it with clearState.
 */
package schedule2

import schedule.Schedule
import schedule.TemperatureRange
import schedule.TimeInterval
import schedule.Weekday

class ScheduleManager {

    /**
     * Created by loadRawData; any call that reaches it earlier throws, as for any unset lateinit
     * property.
     */
    private lateinit var intervalRepository: IntervalRepository
    /**
     * Set by addNewSchedule and cleared by selectSchedule; it picks the branch that commitChanges,
     * filterDays, normalizeSchedules and hasChanges take.
     */
    private var manualMode = false
    private var minimum = 0f
    private var currentSchedule: Schedule? = null
    private val schedules = mutableSetOf<Schedule>()
    private var maximum = 1f
    private var dayGroups: MutableSet<MutableSet<Weekday>> = createSingleDayGroups()
    /**
     * Position in the first-day order that getSchedules keeps; -1 when nothing is selected.
     */
    private var selectedIndex = -1
    /**
     * enableDay adds a day here and takes it out of currentSchedule, and disableDay does the
     * reverse with disabledDays, so a day sits in at most one of the two sets.
     */
    private val enabledDays = mutableSetOf<Weekday>()
    private val disabledDays = mutableSetOf<Weekday>()

    private fun buildSchedules(list: List<FloatArray>): List<Schedule> {
        val result = mutableListOf<Schedule>()
        // A group with days takes the array at its first day's value, which every day in that
        // group shares. An empty group gets the current schedule or a new empty one.
        repeat(dayGroups.size) { index ->
            if (dayGroups.elementAt(index).isNotEmpty()) {
                val values = list[dayGroups.elementAt(index).first().value]
                result.add(Schedule.fromValues(values, dayGroups.elementAt(index)))
            } else {
                result.add(getOrCreateSchedule())
            }
        }
        return result
    }

    private fun buildEnabledSchedule(): Schedule? {
        // Needs a valid selectedIndex. The result puts the stored schedule's intervals on the
        // enabled days it held, or is null if it held none.
        val schedule = schedules.elementAt(selectedIndex)
        val daysMatching = mutableListOf<Weekday>()
        for (day in enabledDays) {
            if (schedule.ids.contains(day)) {
                daysMatching.add(day)
            }
        }
        val uniqueDays = daysMatching.toSet()
        return if (uniqueDays.isNotEmpty()) Schedule.create(uniqueDays, schedule.intervalSet.toList()) else null
    }

    // Groups the weekdays that share identical values
    private fun groupDays(list: List<FloatArray>): MutableSet<MutableSet<Weekday>> {
        // Sets of FloatArray compare by identity, so contents are compared by hand, and
        // uniqueValues.elementAt(i) lines up with groups.elementAt(i) through insertion order. For
        // example, Mon-Fri equal and Sat-Sun equal give {MON..FRI} and {SAT, SUN}.
        val uniqueValues = mutableSetOf<FloatArray>()
        val groups = mutableSetOf<MutableSet<Weekday>>()
        uniqueValues.add(list.first())
        groups.add(mutableSetOf(Weekday.MON))
        // Position index maps to Weekday.values()[index]; index 0 matches the seeded array, so MON
        // only goes into its own group again.
        list.forEachIndexed { index, values ->
            var exists = false
            repeat(uniqueValues.size) { i ->
                if (arrayOf(uniqueValues.elementAt(i)).contentDeepEquals(arrayOf(values))) {
                    groups.elementAt(i).add(Weekday.values()[index])
                    exists = true
                }
            }
            if (!exists) {
                groups.add(mutableSetOf(Weekday.values()[index]))
                uniqueValues.add(values)
            }
        }
        return groups
    }

    private fun createSingleDayGroups(): MutableSet<MutableSet<Weekday>> {
        val groups = mutableSetOf<MutableSet<Weekday>>()
        Weekday.values().forEach { day ->
            groups.add(mutableSetOf(day))
        }
        return groups
    }

    private fun createFilledArray(): FloatArray {
        // 96 entries, one per 15-minute slot of a 1440-minute day, all at minimum.
        return FloatArray(96) { minimum }
    }

    private fun createSchedule(set: Set<Weekday>?): Schedule {
        val schedule = Schedule.fromValues(createFilledArray(), set ?: mutableSetOf())
        currentSchedule = schedule
        return schedule
    }

    // Days of the given schedule that remain once the current schedule takes its days
    private fun filterDays(schedule: Schedule): Set<Weekday> {
        // For example, in selection mode with currentSchedule {MON, TUE}, schedule {MON, WED} and
        // MON enabled in the selected schedule, the result is {MON, WED}; without that match it is
        // {WED}. currentSchedule must be set.
        if (enabledDays.isNotEmpty() && !manualMode) {
            val daysMatching = mutableListOf<Weekday>()
            for (day in enabledDays) {
                if (schedules.elementAt(selectedIndex).ids.contains(day)) {
                    daysMatching.add(day)
                }
            }
            if (daysMatching.isEmpty()) {
                return schedule.ids.filter { day -> !currentSchedule!!.ids.contains(day) }.toSet()
            } else {
                return schedule.ids.filter { day ->
                    !currentSchedule!!.ids.contains(day) || daysMatching.contains(day)
                }.toSet()
            }
        }
        return schedule.ids.filter { day -> !currentSchedule!!.ids.contains(day) }.toSet()
    }

    private fun getOrCreateSchedule(): Schedule {
        return currentSchedule ?: Schedule.fromValues(createFilledArray(), mutableSetOf()).also {
            currentSchedule = it
        }
    }

    private fun ensureSchedules(list: List<FloatArray>?): List<Schedule> {
        // Builds only once, and only while schedules is empty and arrays are given; a null list
        // leaves it empty.
        if (schedules.isNotEmpty()) {
            return schedules.toList()
        }
        if (list != null) {
            schedules.clear()
            schedules.addAll(buildSchedules(list))
        }
        return schedules.toList()
    }

    private fun compareByFirstDay(first: Schedule, second: Schedule): Int {
        // Orders schedules by their lowest day value, so every schedule needs at least one day.
        return first.ids.minOrNull()!!.value - second.ids.minOrNull()!!.value
    }

    fun clearState() {
        disabledDays.clear()
        enabledDays.clear()
        currentSchedule = null
        selectedIndex = -1
    }

    fun resetSchedule() {
        val fullSchedule = getSchedule()
        currentSchedule = Schedule.ofConstant(fullSchedule.ids, minimum)
    }

    fun commitChanges() {
        if (schedules.isEmpty()) {
            ensureSchedules(null)
        }
        // currentSchedule must be set; one with no days is discarded and nothing is merged.
        val emptyWeek = currentSchedule?.ids?.isEmpty() == true
        if (emptyWeek) {
            clearState()
            return
        }
        val updatedSchedules = mutableSetOf<Schedule>()
        // Manual mode: every stored schedule loses the days that currentSchedule holds, schedules
        // left with no days are dropped, and currentSchedule joins the set.
        if (manualMode) {
            schedules.forEach { schedule ->
                val days = filterDays(schedule)
                if (days.isNotEmpty()) {
                    updatedSchedules.add(Schedule.create(days, schedule.intervalSet.toList()))
                }
            }
            updatedSchedules.add(currentSchedule!!)
            schedules.clear()
            schedules.addAll(updatedSchedules)
        } else {
            schedules.forEach { schedule ->
                val days = filterDays(schedule)
                if (days.isNotEmpty()) {
                    updatedSchedules.add(Schedule.create(days, schedule.intervalSet.toList()))
                }
            }
            // In selection mode, the enabled days released from the edit keep the stored
            // schedule's intervals as a schedule of their own.
            val enabled = buildEnabledSchedule()
            if (enabled != null) {
                updatedSchedules.add(enabled)
            }
            updatedSchedules.add(currentSchedule!!)
            schedules.clear()
            schedules.addAll(updatedSchedules)
        }
        clearState()
    }

    fun clearAll() {
        schedules.clear()
        dayGroups = mutableSetOf()
        clearState()
    }

    fun enableDay(id: Weekday) {
        enabledDays.add(id)
        currentSchedule = currentSchedule?.withoutId(id)
        disabledDays.remove(id)
    }

    fun disableDay(id: Weekday) {
        disabledDays.add(id)
        currentSchedule = currentSchedule?.withId(id)
        enabledDays.remove(id)
    }

    fun normalizeSchedules() {
        // Folds the edited schedule's days into another schedule. For example, with schedules
        // {MON..FRI}, {SAT} and {SUN} and {SAT} selected, the weekend branch picks {SUN}, adds
        // SAT, and commits {SAT, SUN} with SUN's intervals.
        if (manualMode) {
            clearState()
            return
        }
        val fullWeek = getSchedule()
        if (fullWeek.ids.isEmpty()) {
            clearState()
            return
        }
        enabledDays.clear()
        disabledDays.clear()
        val weekSize = fullWeek.ids.size
        if (weekSize == 7) {
            // All seven days: dropping the edit makes resetSchedule start from the stored
            // selection, which is then committed filled with the minimum.
            currentSchedule = null
            resetSchedule()
            commitChanges()
            return
        }
        val stored = getSchedules().getOrNull(selectedIndex) ?: fullWeek
        // With two schedules, the one that is not the stored selection gives its intervals to all
        // seven days, leaving a single schedule after the commit.
        if (schedules.size == 2) {
            var candidate = schedules.firstOrNull { it != stored }
            if (candidate == null) {
                candidate = Schedule.copyOf(schedules.first { it != fullWeek })
            }
            val workingSchedule = Schedule.copyOf(candidate)
            currentSchedule = Schedule.create(
                setOf(Weekday.MON, Weekday.TUE, Weekday.WED, Weekday.THU, Weekday.FRI, Weekday.SAT, Weekday.SUN),
                workingSchedule.intervalSet.toList()
            )
            commitChanges()
            return
        }
        // A weekday-only edit merges into another schedule with no weekend day, or else into the
        // first schedule unlike the edit.
        if (!fullWeek.ids.contains(Weekday.SAT) && !fullWeek.ids.contains(Weekday.SUN)) {
            var workingSchedule = schedules.firstOrNull {
                !it.ids.contains(Weekday.SAT) && !it.ids.contains(Weekday.SUN) && it != stored
            }
            if (workingSchedule == null) {
                workingSchedule = schedules.first { it != fullWeek }
            }
            var updatedSchedule: Schedule? = workingSchedule
            fullWeek.ids.forEach { day ->
                updatedSchedule = updatedSchedule?.withId(day)
            }
            currentSchedule = updatedSchedule
            commitChanges()
            return
        }
        val candidates = schedules.filter { it.ids.contains(Weekday.SAT) || it.ids.contains(Weekday.SUN) }
        var workingSchedule = candidates.firstOrNull { it != stored }
        if (workingSchedule == null) {
            workingSchedule = schedules.first { it != fullWeek }
        }
        var updatedSchedule: Schedule? = workingSchedule
        fullWeek.ids.forEach { day ->
            updatedSchedule = updatedSchedule?.withId(day)
        }
        currentSchedule = updatedSchedule
        commitChanges()
    }

    fun restoreBackup(backupSchedule: Schedule) {
        if (backupSchedule.ids.isEmpty() && enabledDays.isEmpty()) {
            clearState()
            return
        }
        // Intervals are replayed through replaceInterval, which skips them when nothing is
        // selected.
        backupSchedule.intervalSet.forEach { interval ->
            replaceInterval(interval)
        }
        clearState()
    }

    fun replaceInterval(newInterval: TimeInterval) {
        if (selectedIndex < 0) return
        val updated = getSchedule().withInterval(newInterval)
        currentSchedule = updated
        intervalRepository.loadSchedule(updated)
    }

    fun editInterval(index: Int) {
        // The chosen interval becomes the repository's reference for isIntervalChanged.
        val selected = getSchedule().intervalSet.elementAt(index)
        intervalRepository.updateInterval(selected, index)
    }

    fun selectSchedule(index: Int) {
        manualMode = false
        selectedIndex = index
        // Clearing first makes getSchedule take the stored schedule at index instead of the
        // previous edit.
        currentSchedule = null
        currentSchedule = getSchedule()
    }

    fun addNewSchedule() {
        manualMode = true
        // Points one past the existing groups, at the empty group appended below; the new schedule
        // has no days until disableDay adds them.
        selectedIndex = dayGroups.size
        currentSchedule = Schedule.ofConstant(emptySet(), minimum)
        dayGroups.add(mutableSetOf())
    }

    fun loadRawData(rawData: TemperatureRange) {
        minimum = rawData.min
        maximum = rawData.max
        // Reversed bounds are swapped: min 30 and max 5 become 5 and 30.
        if (minimum > maximum) {
            maximum = rawData.min
            minimum = rawData.max
        }
        intervalRepository = IntervalRepository(minimum, maximum)
        dayGroups = groupDays(rawData.temperatureValues)
        schedules.clear()
        schedules.addAll(buildSchedules(rawData.temperatureValues))
        intervalRepository.loadSchedule(getSchedule())
    }

    fun adjustInterval(index: Int) {
        val fallbackValue: Float = -20.0f
        // Indexes out of range do nothing. Otherwise the interval at index takes a neighbour's
        // value before Schedule.adjustInterval: the first takes the second's value, the second of
        // two takes the first's, and any later one takes the value of the one before it. For
        // example, values 18, 21, 16 with index 1 give 18.
        if (index < 0 || getSchedule().intervalSet.size <= index) return
        val interval = getSchedule().intervalSet.elementAt(index)
        val size = getSchedule().intervalSet.size
        if (index == 0 && size > 1) {
            val copied = interval.withItemValues(getSchedule().intervalSet.elementAt(1).itemValues)
            val updated = getSchedule().adjustInterval(copied)
            currentSchedule = updated
            intervalRepository.loadSchedule(updated)
            return
        }
        // A lone interval resets the schedule to an all-minimum array on the same days.
        if (index == 0 && size == 1) {
            createSchedule(currentSchedule?.ids?.toMutableSet())
            intervalRepository.loadSchedule(currentSchedule!!)
            return
        }
        if (index < size && size <= 2) {
            val copied = interval.withItemValues(getSchedule().intervalSet.elementAt(0).itemValues)
            val updated = getSchedule().adjustInterval(copied)
            currentSchedule = updated
            intervalRepository.loadSchedule(updated)
            return
        }
        if (index < size) {
            val neighborIndex = when {
                index == 0 -> 1
                index == size - 1 -> size - 2
                else -> index - 1
            }
            val copied = interval.withItemValues(getSchedule().intervalSet.elementAt(neighborIndex).itemValues)
            val updated = getSchedule().adjustInterval(copied)
            currentSchedule = updated
            intervalRepository.loadSchedule(updated)
            return
        }
        // The comparison always holds, so the minimum is used
        val copied = interval.withItemValues(if (fallbackValue == fallbackValue) minimum else fallbackValue)
        val updated = getSchedule().adjustInterval(copied)
        currentSchedule = updated
        intervalRepository.loadSchedule(updated)
    }

    fun getCurrentInterval(): TimeInterval {
        return intervalRepository.getInterval()
    }

    fun getSchedule(): Schedule {
        // Each call with an edit reloads the repository, which resets its chosen interval to the
        // whole-day default.
        currentSchedule?.let {
            intervalRepository.loadSchedule(it)
            return it
        }
        val schedulesSnapshot = getSchedules()
        // With no edit, the stored selection becomes the edit through Schedule.copyOf; without a
        // valid selection, getOrCreateSchedule supplies an empty-days schedule.
        if (selectedIndex >= 0 && selectedIndex < schedulesSnapshot.size) {
            val selected = getSchedules()[selectedIndex]
            currentSchedule = Schedule.copyOf(selected)
            intervalRepository.loadSchedule(currentSchedule!!)
        }
        return getOrCreateSchedule()
    }

    fun getMaximum(): Float {
        return maximum
    }

    fun getMinimum(): Float {
        return minimum
    }

    fun getSchedules(list: List<FloatArray>? = null): List<Schedule> {
        if (schedules.isEmpty()) ensureSchedules(list)
        // selectedIndex positions refer to this first-day order, since mutableSetOf keeps
        // insertion order when the set is rewritten.
        val sorted = if (schedules.size == 1) {
            schedules.toSet()
        } else {
            schedules.sortedWith { o1, o2 -> compareByFirstDay(o1, o2) }.toSet()
        }
        schedules.clear()
        schedules.addAll(sorted)
        return schedules.toList()
    }

    fun isDayDisabled(id: Weekday): Boolean {
        return disabledDays.contains(id)
    }

    fun isDayEnabled(value: Weekday): Boolean {
        return enabledDays.contains(value)
    }

    fun isIntervalChanged(newData: TimeInterval): Boolean {
        return intervalRepository.isChanged(newData)
    }

    fun hasChanges(): Boolean {
        // In selection mode, a change is an edit that differs from the stored selection.
        // Otherwise, any disabled day counts, as does an edit that differs from an empty-days
        // minimum schedule.
        if (selectedIndex >= 0 && selectedIndex < getSchedules().size && !manualMode) {
            return currentSchedule != null && currentSchedule != getSchedules()[selectedIndex]
        }
        if (disabledDays.isNotEmpty()) return true
        return currentSchedule != null && currentSchedule != Schedule.ofConstant(emptySet(), minimum)
    }
}
