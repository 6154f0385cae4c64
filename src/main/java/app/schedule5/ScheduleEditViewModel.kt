package app.schedule5

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent.Schedule.ScheduleMainEvent
import app.analytics.AnalyticsRepository
import app.analytics.ScheduleCopyDayClick
import app.analytics.ScheduleResetClick
import app.schedule.model.Day
import app.schedule.model.DayCell
import app.schedule.model.DayState
import app.schedule.model.IntervalSchedule
import app.schedule.model.RawTemperatureData
import app.schedule.model.TimedTemperature
import app.schedule4.ScheduleDraft
import app.schedule4.ScheduleEditor
import logging.Logger
import com.velretec.mygrenton.R

/**
 * Holds all of its state in the companion object, so every instance shares one draft, one editor
 * and the same LiveData objects, and that state outlives any single instance.
 */
class ScheduleEditViewModel constructor(
    private val analyticsRepository: AnalyticsRepository,
) : ViewModel() {
    enum class ExitMode {
        IDLE, SAVE_AND_EXIT, EXIT
    }

    companion object {
        private var fragmentListener: (() -> Unit)? = null
        private var scheduleTitle: MutableLiveData<Int> = MutableLiveData(R.string.schedule_title)

        private var temperatures: RawTemperatureData? = null

        private val editedSchedule = ScheduleDraft()
        private val screenState = MutableLiveData(ExitMode.IDLE)
        private val scheduleManager = ScheduleEditor()
        /**
         * Starts as an empty non-null value, but resetState sets it to null, so observers must
         * handle null.
         */
        private var temperatureState = MutableLiveData<RawTemperatureData?>(RawTemperatureData(0f, 0f, emptyList()))
    }

    private fun createWeekDays(context: Context): List<DayCell> {
        // The string array needs at least 7 entries, ordered Monday to Sunday to match the Day
        // constants below.
        val weekDays = context.resources.getStringArray(R.array.week_days_short)
        return listOf(
            DayCell(weekDays[0], Day.MON),
            DayCell(weekDays[1], Day.TUE),
            DayCell(weekDays[2], Day.WED),
            DayCell(weekDays[3], Day.THU),
            DayCell(weekDays[4], Day.FRI),
            DayCell(weekDays[5], Day.SAT),
            DayCell(weekDays[6], Day.SUN)
        )
    }

    fun getIntervals(): List<IntervalSchedule> = scheduleManager.schedulesFor()

    fun getScreenState(): LiveData<ExitMode> = screenState

    /**
     * True when the shared draft already holds data.
     */
    fun hasEditedSchedule(): Boolean = editedSchedule.buildData().value.isNotEmpty()

    fun isValid(): Boolean = scheduleManager.hasUnsavedChanges()

    fun isIntervalValid(newinterval: TimedTemperature): Boolean = scheduleManager.isIntervalChanged(newinterval)

    /**
     * Copies the editor's current schedules into the draft before comparing. Without this, the
     * draft would be compared using stale data.
     */
    fun hasChanges(): Boolean {
        with(editedSchedule) {
            applySchedules(scheduleManager.schedulesFor())
            return hasChanges()
        }
    }

    fun trackAddDayClick() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditAddInterval())
    }

    fun trackEditDayClick() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleBack())
    }

    fun trackRemoveDayClick() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditDeleteInterval())
    }

    fun trackCopyDayClick() {
        analyticsRepository.a(ScheduleCopyDayClick())
    }

    fun trackResetClick() {
        analyticsRepository.a(ScheduleResetClick())
    }

    fun trackFirstIntervalClick() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalBack())
    }

    fun trackSecondIntervalClick() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalStartTapped())
    }

    fun trackThirdIntervalClick() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalValueTapped())
    }

    fun trackEditBackClick() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditBack())
    }

    /**
     * Logs an edit-interval event, then removes the interval at index i from the editor.
     */
    fun setStartHour(i: Int) {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditEditInterval())

        scheduleManager.removeInterval(i)
    }

    fun setEndHour(i: Int) {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEdit())

        scheduleManager.selectIndex(i)
    }

    fun setDayMode(i: Int) {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditDeselectDay())

        // i is used as an index into Day.values(), so it must be 0 to 6. A larger value throws.
        scheduleManager.pinDay(Day.values()[i])
    }

    fun clearDays() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditDeleteSection())

        scheduleManager.autoFillSchedule()
    }

    fun resetIntervals() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditSetDefaultIntervals())

        scheduleManager.resetToDefaultSchedule()
    }

    fun discardEdits() {
        scheduleManager.clearAll()
    }

    fun restoreBackup(backupSchedule: IntervalSchedule) {
        scheduleManager.restoreBackup(backupSchedule)
    }

    fun updateInterval(newInterval: TimedTemperature) {
        analyticsRepository.a(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalSave())

        scheduleManager.applyInterval(newInterval)
    }

    fun toggleAllDays() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditSave())

        scheduleManager.commitChanges()
    }

    /**
     * Clears the shared companion state, which also affects any other instance still in use.
     */
    override fun onCleared() {
        resetState()

        super.onCleared()
    }

    /**
     * The draft is synced first so the emitted data includes the latest edits. setValue notifies
     * observers immediately, so temperature observers receive the saved data before SAVE_AND_EXIT
     * is observed.
     */
    fun saveSchedule() {
        with(editedSchedule) {
            applySchedules(scheduleManager.schedulesFor())
            temperatureState.value = RawTemperatureData(buildRotatedData())
            screenState.value = ExitMode.SAVE_AND_EXIT
        }
    }

    fun setTemperatures(minTemperature: Float, maxTemperature: Float, temperatureList: List<TimedTemperature>) {
        temperatures = RawTemperatureData(minTemperature, maxTemperature, temperatureList)
    }

    fun setTitleRes(i: Int) {
        scheduleTitle.value = i
    }

    fun notifyFragment() {
        if (fragmentListener != null) {
            fragmentListener?.invoke()
        } else {
            Logger.w("FragmentListener is null!")
        }
    }

    fun refreshTemperatures() {
        // Re-emits the current value so observers run again even when nothing changed. The value
        // is read now and delivered later on the main thread.
        temperatureState.postValue(temperatureState.value)
    }

    fun setDayOfWeek(i: Int) {
        analyticsRepository.a(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditSelectDay())

        // i is used as an index into Day.values(), so it must be 0 to 6.
        scheduleManager.unpinDay(Day.values()[i])
    }

    fun clearSchedule() {
        analyticsRepository.a(ScheduleMainEvent.ScheduleAddNew())

        scheduleManager.beginGroup()
    }

    fun loadSchedule(minTemperature: Float, maxTemperature: Float, scheduleData: List<IntervalSchedule>) {
        // A draft that already holds data is kept, and the incoming values are ignored in that
        // case.
        if (editedSchedule.buildData().value.isEmpty()) {
            editedSchedule.update(minTemperature, maxTemperature, scheduleData)
        }
        screenState.value = ExitMode.IDLE
        temperatureState.value = RawTemperatureData(editedSchedule.buildData())
        scheduleManager.loadRawData(RawTemperatureData(editedSchedule.buildData()))
    }

    fun setFragmentListener(fragmentListener: () -> Unit) {
        Companion.fragmentListener = fragmentListener
    }

    fun resetState() {
        temperatureState.value = null
        screenState.value = ExitMode.IDLE
        scheduleManager.clearSelection()
        editedSchedule.clear()
    }

    fun removeInterval(i: Int) {
        scheduleManager.moveInterval(i)
    }

    fun clearFragmentListener() {
        fragmentListener = null
    }

    fun buildDayList(context: Context): List<DayCell> {
        val days: List<DayCell> = createWeekDays(context)

        days.indices.forEach { i ->
            if (scheduleManager.getCurrentSchedule().getIds().contains(days[i].getId()) ||
                scheduleManager.isDayHidden(days[i].getId())
            )
                // A day is Active if it is in the current schedule or hidden.
                days[i].setState(DayState.Active())

            // Checked after Active, so a pinned day always ends up Used.
            if (scheduleManager.isDayPinned(days[i].getId())) {
                days[i].setState(DayState.Used())
            }
        }
        return days
    }

    fun requestExit() {
        screenState.value = ExitMode.EXIT
    }

    fun getTemperatures(): LiveData<RawTemperatureData?> {
        return temperatureState
    }

    fun getTitle(): LiveData<Int> {
        return scheduleTitle
    }

    fun getInterval(): TimedTemperature = scheduleManager.getCurrentInterval()

    fun getBackupSchedule(): IntervalSchedule = scheduleManager.getCurrentSchedule()

    fun getStartTemperature(): Float = scheduleManager.getStepSize()

    fun getEndTemperature(): Float = scheduleManager.getBaseValue()
}
