/*
 * Holds the state of a schedule editor and forwards the screen's edit actions to a ScheduleEditor,
 * logging an analytics event for most of them. All data lives in the companion object: a
 * ScheduleDraft, the editor, LiveData for exit mode, temperatures and title, and a fragment
 * callback. Every instance therefore shares it, and it outlives any one instance. loadSchedule
 * fills the draft and editor. The edit methods change the editor. saveSchedule copies the editor's
 * schedules back into the draft, publishes rotated data and signals SAVE_AND_EXIT. resetState,
 * also run from onCleared, empties it all for the next session, except the callback, which only
 * release clears.
 */
package app.schedule5

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent.ScheduleEvent.ScheduleMainEvent
import app.analytics.AnalyticsRepository
import app.analytics.ScheduleCopyDayClick
import app.analytics.ScheduleResetClick
import app.schedule.model.Day
import schedule.DayCell
import schedule.DayState
import app.schedule.model.IntervalSchedule
import app.schedule.model.RawTemperatureData
import app.schedule.model.TimedTemperature
import app.schedule4.ScheduleDraft
import app.schedule4.ScheduleEditor
import logging.Logger
import com.velretec.mygrenton.R

class ScheduleEditViewModel constructor(
    private val analyticsRepository: AnalyticsRepository,
) : ViewModel() {
    enum class ExitMode {
        IDLE, SAVE_AND_EXIT, EXIT
    }

    companion object {
        /**
         * Set by setSaveAction and invoked by notifyFragment. It stays here until replaced or
         * until release is called.
         */
        private var fragmentListener: (() -> Unit)? = null
        private var scheduleTitle: MutableLiveData<Int> = MutableLiveData(R.string.schedule_title)

        private var temperatureRange: RawTemperatureData? = null

        private val editedSchedule = ScheduleDraft()
        private val screenState = MutableLiveData(ExitMode.IDLE)
        private val scheduleManager = ScheduleEditor()
        /**
         * Starts with a zero range and an empty list. resetState sets it to null, so observers
         * must handle null.
         */
        private var temperatureState = MutableLiveData<RawTemperatureData?>(RawTemperatureData(0f, 0f, emptyList()))
    }

    /**
     * Expects week_days_short to hold at least seven entries, otherwise indexing throws. Entry 0
     * is paired with MON through entry 6 with SUN.
     */
    private fun createWeekDays(context: Context): List<DayCell> {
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

    fun getDays(): List<IntervalSchedule> = scheduleManager.schedulesFor()

    fun getScreenState(): LiveData<ExitMode> = screenState

    /**
     * The draft counts as filled when the third part of buildData is non-empty; loadSchedule uses
     * the same test.
     */
    fun hasEditedSchedule(): Boolean = editedSchedule.buildData().third.isNotEmpty()

    fun isValid(): Boolean = scheduleManager.hasUnsavedChanges

    fun hasChanges(newinterval: TimedTemperature): Boolean = scheduleManager.isIntervalChanged(newinterval)

    /**
     * Also writes the editor's current schedules into the shared draft before comparing, so the
     * draft's data changes as a side effect.
     */
    fun hasChanges(): Boolean {
        with(editedSchedule) {
            setScheduleData(scheduleManager.schedulesFor())
            return hasChanges()
        }
    }

    fun startNewInterval() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditAddInterval())
    }

    fun resetErrors() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleBack())
    }

    fun markForDelete() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditDeleteInterval())
    }

    fun trackCopyDayClick() {
        analyticsRepository.trackEvent(ScheduleCopyDayClick())
    }

    fun trackResetClick() {
        analyticsRepository.trackEvent(ScheduleResetClick())
    }

    fun prepareForBack() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalBack())
    }

    fun resetTime() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalStartTapped())
    }

    fun resetTemperature() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalValueTapped())
    }

    fun discardPending() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditBack())
    }

    fun selectInterval(i: Int) {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditEditInterval())

        scheduleManager.removeInterval(i)
    }

    fun setSelectedDay(i: Int) {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEdit())

        scheduleManager.selectIndex(i)
    }

    fun selectDay(i: Int) {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditDeselectDay())

        // i indexes Day.values() in declaration order and must lie within it, otherwise this
        // throws.
        scheduleManager.pinDay(Day.values()[i])
    }

    fun confirmDelete() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditDeleteSection())

        scheduleManager.autoFillSchedule()
    }

    fun resetSchedule() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditSetDefaultIntervals())

        scheduleManager.resetToDefaultSchedule()
    }

    fun discardEdits() {
        scheduleManager.clearAll()
    }

    fun saveSchedule(backupSchedule: IntervalSchedule) {
        scheduleManager.restoreBackup(backupSchedule)
    }

    fun saveInterval(newInterval: TimedTemperature) {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleIntervalEvent.ScheduleIntervalSave())

        scheduleManager.applyInterval(newInterval)
    }

    fun saveEditing() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditSave())

        scheduleManager.commitChanges()
    }

    /**
     * Clears the shared companion state so a later instance does not pick up this session's draft
     * or selection.
     */
    override fun onCleared() {
        resetState()

        super.onCleared()
    }

    fun saveSchedule() {
        with(editedSchedule) {
            setScheduleData(scheduleManager.schedulesFor())
            // setScheduleData must run first so the rotated data reflects the editor's latest
            // schedules rather than the loaded ones.
            temperatureState.value = RawTemperatureData(buildRotatedData())
            screenState.value = ExitMode.SAVE_AND_EXIT
        }
    }

    fun setTemperatures(minTemperature: Float, maxTemperature: Float, temperatureList: List<FloatArray>) {
        temperatureRange = RawTemperatureData(minTemperature, maxTemperature, temperatureList)
    }

    fun setTitle(i: Int) {
        scheduleTitle.value = i
    }

    fun notifyFragment() {
        // A missing listener is only logged, so a save signal with no fragment attached is lost.
        if (fragmentListener != null) {
            fragmentListener?.invoke()
        } else {
            Logger.w("FragmentListener is null!")
        }
    }

    fun discardChanges() {
        // postValue re-sends the current value through the main thread, so observers get the same
        // data again.
        temperatureState.postValue(temperatureState.value)
    }

    fun deselectDay(i: Int) {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleEditEvent.ScheduleEditSelectDay())

        scheduleManager.hideDay(Day.values()[i])
    }

    fun prepareNewSchedule() {
        analyticsRepository.trackEvent(ScheduleMainEvent.ScheduleAddNew())

        scheduleManager.pinDayGroup()
    }

    fun loadSchedule(minTemperature: Float, maxTemperature: Float, scheduleData: List<FloatArray>) {
        // Only an empty draft takes the passed data. Later loads keep the existing draft until
        // resetState clears it, so edits survive a reload. For example, a second call with
        // different min and max values changes nothing in the draft.
        if (editedSchedule.buildData().third.isEmpty()) {
            editedSchedule.update(minTemperature, maxTemperature, scheduleData)
        }
        // The screen state goes back to IDLE, and both the LiveData and the editor get fresh
        // wrappers of the draft's current data.
        screenState.value = ExitMode.IDLE
        temperatureState.value = RawTemperatureData(editedSchedule.buildData())
        scheduleManager.loadRawData(RawTemperatureData(editedSchedule.buildData()))
    }

    fun setSaveAction(fragmentListener: () -> Unit) {
        Companion.fragmentListener = fragmentListener
    }

    fun resetState() {
        // Observers receive null here.
        temperatureState.value = null
        screenState.value = ExitMode.IDLE
        scheduleManager.clearSelection()
        editedSchedule.clear()
    }

    fun deleteSection(i: Int) {
        scheduleManager.moveInterval(i)
    }

    fun release() {
        fragmentListener = null
    }

    fun getDayStates(context: Context): List<DayCell> {
        val days: List<DayCell> = createWeekDays(context)

        // A day becomes Active when it belongs to the current schedule or is hidden. Used is
        // applied afterwards, so for a pinned day Used is the last state set. For example, a day
        // that is both in the schedule and pinned gets Active, then Used.
        days.indices.forEach { i ->
            if (scheduleManager.currentSchedule.ids.contains(days[i].id) ||
                scheduleManager.isDayHidden(days[i].id)
            )
                days[i].updateState(DayState.Active())

            if (scheduleManager.isDayPinned(days[i].id)) {
                days[i].updateState(DayState.Used())
            }
        }
        return days
    }

    fun save() {
        screenState.value = ExitMode.EXIT
    }

    val temperatures: LiveData<RawTemperatureData?> get() {
        return temperatureState
    }

    val title: LiveData<Int> get() {
        return scheduleTitle
    }

    fun loadInterval(): TimedTemperature = scheduleManager.currentInterval

    val schedule: IntervalSchedule get() = scheduleManager.currentSchedule

    fun getMaxTemperature(): Float = scheduleManager.stepSize

    fun getMinTemperature(): Float = scheduleManager.baseValueValue

    /** The interval editor stays open after its discard prompt was declined; its edit is kept as is. */
    fun resumeEditing() {}
}
