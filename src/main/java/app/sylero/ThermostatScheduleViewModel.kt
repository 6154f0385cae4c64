package app.sylero

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.thermostat.ThermostatScheduleWriter
import app.thermostat.ThermostatSheetLoader
import ui2.ObjectRepository
import app.dalnora.PinRepository
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.model.RawSchedule
import io.reactivex.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import model.ThermostatSchedule

class ThermostatScheduleViewModel(
    private val saveThermostatScheduleUseCase: ThermostatScheduleWriter,
    private val fetchThermostatRawScheduleUseCase: ThermostatSheetLoader,
    private val pinRepository: PinRepository,
    private val uiRepository: ObjectRepository,
    private val analyticsRepository: AnalyticsRepository
) : ViewModel() {

    /**
     * Starts locked with value false. In this class only verifyPin sets it, and only to true.
     */
    val loadingState = MutableStateFlow(LoadingState())

    val uiLiveData get() = uiRepository.observeSchedules()

    suspend fun fetchRawSchedule(objectId: Long): RawSchedule? = fetchThermostatRawScheduleUseCase.load(objectId)

    // Marks the state as unlocked once the stored pin passes validation.
    fun verifyPin() {
        viewModelScope.launch {
            // If no pin is stored, the coroutine ends here and the state stays locked.
            val pinSql = uiRepository.getObjectName() ?: return@launch

            // A failed check emits nothing, so the state never goes back to false.
            if (pinRepository.validatePin(externalInterfaceId = pinSql)) loadingState.emit(LoadingState(true))
        }
    }

    fun observeSaveSchedule(objectId: Long, newData: RawSchedule): Completable = saveThermostatScheduleUseCase.save(objectId, newData)
        .observeOn(AndroidSchedulers.mainThread())

    /** The thermostat's week, read as day and night temperatures; an error when it gives none. */
    fun getSchedule(objectId: Long): Single<ThermostatSchedule> = rxSingle(Dispatchers.IO) {
        val rawSchedule = fetchRawSchedule(objectId) ?: throw IllegalStateException("No schedule for $objectId")
        ThermostatSchedule.fromWeek(rawSchedule.maxTemperature, rawSchedule.decodeValues)
    }.observeOn(AndroidSchedulers.mainThread())

    /** Writes the day and night temperatures to the thermostat as its week, from 0 up to their maxValue. */
    fun saveSchedule(objectId: Long, schedule: ThermostatSchedule): Completable =
        observeSaveSchedule(objectId, RawSchedule(0f, schedule.maxValue, schedule.toWeek(), objectId))

    /**
     * This runs in viewModelScope, so unlike trackAndSaveSchedule the write is cancelled when the
     * view model is cleared.
     */
    fun updateSchedule(scheduleData: RawSchedule) {
        viewModelScope.launch {
            uiRepository.saveObjectSchedule(scheduleData)
        }
    }

    fun trackAndSaveSchedule(scheduleData: RawSchedule, objectId: Long) {

        // Tracked before the save starts, so the event is recorded even if the save later fails.
        analyticsRepository.trackEvent(AnalyticsEvent.ScheduleEvent.ScheduleMainEvent.ScheduleSave())

        // Runs outside the view model scope so the save is not cancelled with the screen.
        GlobalScope.launch {
            uiRepository.saveDisplayLayout(scheduleData, objectId)
        }
    }

    class LoadingState(val value: Boolean = false)

}
