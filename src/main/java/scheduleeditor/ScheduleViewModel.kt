/*
 * Holds a schedule editor screen's state and exposes a title, the edited temperature schedule and
 * an exit or save event as LiveData. Most editing calls forward straight to a ScheduleManager. A
 * ScheduleBuffer keeps the snapshot loaded by initialize and later receives the edited schedules
 * in saveSchedule and hasUnsavedChanges. The LiveData, temperature range, exit listener and buffer
 * live in the companion object, so every instance shares them and they outlive any single view
 * model; onCleared wipes them through resetSchedule.
 */
package scheduleeditor

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velretec.mygrenton.R
import schedule.DayCell
import schedule.DayState
import schedule.TemperatureRange
import schedule.TimeInterval
import schedule.Schedule
import schedule.Weekday
import schedule2.ScheduleBuffer
import schedule2.ScheduleManager

class ScheduleViewModel: ViewModel() {
  companion object {
    private var titleLiveData = MutableLiveData(R.string.schedule_title)
    private var scheduleLiveData = MutableLiveData<TemperatureRange?>(TemperatureRange(0f, 0f, emptyList()))
    private val stateLiveData = MutableLiveData(ScheduleEvent.IDLE)
    private var temperatureRange: TemperatureRange? = null
    private var exitListener: (() -> Unit)? = null
    private val backupHolder = ScheduleBuffer()
  }

  private val editor = ScheduleManager()

  enum class ScheduleEvent {
    IDLE,
    SAVE_AND_EXIT,
    EXIT
  }


  fun setTitle(title: Int) {
    titleLiveData.value = title
  }

  fun notifyScheduleChanged() {
    // Re-posting the current value makes observers receive it again even though nothing changed;
    // postValue delivers it on the main thread.
    scheduleLiveData.postValue(scheduleLiveData.value) // force emit
  }

  fun getTitleLiveData(): LiveData<Int> = titleLiveData

  fun getScheduleLiveData(): LiveData<TemperatureRange?> = scheduleLiveData

  fun getStateLiveData(): LiveData<ScheduleEvent> = stateLiveData

  val minTemperature: Float get() = editor.getMinimum()

  val maxTemperature: Float get() = editor.getMaximum()

  val maxTemperatureLimit: Float get() = editor.getMinimum()

  val currentInterval: TimeInterval get() = editor.getCurrentInterval()

  val schedule: Schedule get() = editor.getSchedule()

  val intervals: List<Schedule> get() = editor.getSchedules()


  /**
   * Requires week_days_short to have at least seven entries, pairing the first with MON through
   * the seventh with SUN; a shorter array throws an index exception.
   */
  private fun buildWeekDays(context: Context): List<DayCell> {
    val dayNames = context.resources.getStringArray(R.array.week_days_short)
    return listOf(
        DayCell(dayNames[0], Weekday.MON),
        DayCell(dayNames[1], Weekday.TUE),
        DayCell(dayNames[2], Weekday.WED),
        DayCell(dayNames[3], Weekday.THU),
        DayCell(dayNames[4], Weekday.FRI),
        DayCell(dayNames[5], Weekday.SAT),
        DayCell(dayNames[6], Weekday.SUN)
    )
  }


  fun getDaysWithStatus(context: Context): List<DayCell> {
    val daysList = buildWeekDays(context)
    for (index in daysList.indices) {
      // Used is applied after Active, so a day that meets both conditions gets Used as its last
      // update.
      if (editor.getSchedule().ids.contains(daysList[index].id) || editor.isDayDisabled(daysList[index].id)) {
        daysList[index].updateState(DayState.Active())
      }

      if (editor.isDayEnabled(daysList[index].id)) {
        daysList[index].updateState(DayState.Used())
      }
    }

    return daysList
  }

  fun isIntervalValid(newinterval: TimeInterval): Boolean {
    return editor.isIntervalChanged(newinterval)
  }

  fun setDay(day: Int) {
    // The index follows Weekday declaration order, so 0 gives the first constant; an index outside
    // the enum's range throws.
    editor.enableDay(Weekday.values()[day])
  }

  fun toggleDay(day: Int) {
    editor.disableDay(Weekday.values()[day])
  }

  fun clearAllDays() {
    editor.clearAll()
  }

  fun setStartHour(hour: Int) {
    editor.editInterval(hour)
  }

  fun setEndHour(hour:Int) {
    editor.selectSchedule(hour)
  }

  fun removeInterval(intervalIndex: Int) {
    editor.adjustInterval(intervalIndex)
  }

  /**
   * Uses the same emptiness test as initialize, which decides whether the buffer already holds
   * data.
   */
  fun hasBackup(): Boolean = !backupHolder.getSchedule().third.isEmpty()

  fun isActive(): Boolean = editor.hasChanges()

  fun hasUnsavedChanges(list: List<FloatArray>? = null, schedule: Schedule? = null): Boolean {
    backupHolder.applySchedules(editor.getSchedules())
    return backupHolder.hasChanges()
  }

  fun setExitListener(fragmentListener: () -> Unit) {
    exitListener = fragmentListener
  }


  fun clearExitListener() {
    exitListener = null
  }

  fun redoChanges() {
    editor.resetSchedule()
  }


  /**
   * This method is used as Event to request exit from the ScheduleEditor
   */
  fun requestExit() {
    stateLiveData.value = ScheduleEvent.EXIT
  }

  fun undoChanges() {
    editor.normalizeSchedules()
  }

  fun clearSchedule() {
    editor.addNewSchedule()
  }

  fun updateInterval(newInterval: TimeInterval) {
    editor.replaceInterval(newInterval)
  }

  fun restoreSchedule(backupSchedule: Schedule) {
    editor.restoreBackup(backupSchedule)
  }

  fun clearBackup() {
    editor.commitChanges()
  }

  fun notifyExit() {
    exitListener?.invoke()
  }


  override fun onCleared() {
    // The cleared fields are static, so clearing one instance also resets what every other
    // instance sees.
    resetSchedule()
    super.onCleared()
  }

  fun resetSchedule() {
    scheduleLiveData.value = null
    stateLiveData.value = ScheduleEvent.IDLE
    editor.clearState()
    backupHolder.reset()
  }

  fun saveSchedule() {
    // The buffer takes the editor's schedules first, so the rotated schedule published next
    // includes the latest edits. The schedule value is set before SAVE_AND_EXIT, so observers
    // reacting to the event already read the new schedule.
    backupHolder.applySchedules(editor.getSchedules())

    scheduleLiveData.value = TemperatureRange(backupHolder.getRotatedSchedule())
    stateLiveData.value = ScheduleEvent.SAVE_AND_EXIT
  }



  fun setTemperatureRange(min: Float, max: Float, temperatureList: List<FloatArray>) {
    // Bounds are stored in ascending order: min 25 and max 18 become 18 to 25.
    val sorted = if (min > max) max to min else min to max
    temperatureRange = TemperatureRange(sorted.first, sorted.second, temperatureList)
  }

  val temperatureList: List<FloatArray>? get() = temperatureRange?.temperatureValues

  fun initialize(min: Float, max: Float, scheduleData: List<FloatArray>) {
    // The buffer is configured only while it is empty, so a later call keeps the first data. The
    // editor is then loaded from the buffer, not directly from the arguments.
    if (backupHolder.getSchedule().third.isEmpty()) {
      backupHolder.configure(min, max, scheduleData)
    }

    stateLiveData.value = ScheduleEvent.IDLE
    scheduleLiveData.value = TemperatureRange(backupHolder.getSchedule())
    editor.loadRawData(TemperatureRange(backupHolder.getSchedule()))
  }


}
