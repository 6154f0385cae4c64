/*
 * Exposes event schedule operations to the UI: loading a schedule, adding or removing a rule, and
 * toggling a rule, each run on the IO dispatcher so suspending callers stay off the main thread. A
 * pin check in viewModelScope sets loadingState to true only after validation succeeds.
 */
package app.sylero

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import eventschedule.EventIdSetter
import eventschedule.EventScheduleDataSetter
import eventschedule.EventScheduleLoader
import eventschedule.EventToggleSetter
import ui2.ObjectRepository
import kotlinx.coroutines.Dispatchers
import app.dalnora.PinRepository

class EventScheduleViewModel(
    private val loadEventScheduleUserCase: EventScheduleLoader,
    private val saveEventSheduleUserCase: EventToggleSetter,
    private val eventScheduleAddRuleUseCase: EventScheduleDataSetter,
    private val eventScheduleRemoveRuleUseCase: EventIdSetter,
    private val pinRepository: PinRepository,
    private val uiRepository: ObjectRepository,
) : ViewModel() {

    suspend fun loadEventSchedule(scheduleId: Long) = withContext(Dispatchers.IO) {
        loadEventScheduleUserCase.getEventSchedule(objectId = scheduleId)
    }

    val loadingState = MutableStateFlow(LoadingState())

    /**
     * Custom getter, so each read calls observeSchedules again rather than reusing one result.
     */
    val uiLiveData get() = uiRepository.observeSchedules()

    // Marks the state as unlocked once the stored pin passes validation.
    fun verifyPin() {
        viewModelScope.launch {
            // Without an object name the coroutine ends and loadingState keeps its current value.
            val settingPinObject = uiRepository.getObjectName() ?: return@launch
            if (pinRepository.validatePin(externalInterfaceId = settingPinObject)) loadingState.emit(
                LoadingState(true)
            )
        }
    }

    suspend fun removeRule(scheduleId: Long, name: String) {
        withContext(Dispatchers.IO) {
            eventScheduleRemoveRuleUseCase.setEventId(scheduleId, name)
        }
    }

    suspend fun addRule(scheduleId: Long, rule: String) {
        withContext(Dispatchers.IO) {
            eventScheduleAddRuleUseCase.setEventScheduleData(scheduleId, rule)
        }
    }

    /**
     * The stop argument is passed through as the enabled flag for the rule with id rule.
     */
    suspend fun saveEventSchedule(scheduleId: Long, rule: String, stop: Boolean) {
        withContext(Dispatchers.IO) {
            saveEventSheduleUserCase.setEventToggle(
                objectId = scheduleId,
                id = rule,
                enabled = stop
            )
        }
    }

    /**
     * A plain class compares by identity, so each emitted LoadingState(true) is a new value to the
     * StateFlow.
     */
    class LoadingState(val value: Boolean = false)

}
