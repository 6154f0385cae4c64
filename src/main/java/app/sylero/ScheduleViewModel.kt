/*
 * Connects the schedule screen to loading, sending and local saving of schedules. The coroutine
 * methods block on the IO dispatcher until their call returns. The fire-and-forget methods launch
 * their work and return at once. The shared `state` flow starts with editing turned off, and only
 * a successful pin check turns it on.
 */
package app.sylero

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.dalnora.PinRepository
import app.model.RawSchedule
import app.schedule2.ClusterScheduleUpdater
import app.schedule2.ScheduleLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import ui2.ObjectRepository
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScheduleViewModel(
    private val loadScheduleUserCase: ScheduleLoader,
    private val saveScheduleUseCase: ClusterScheduleUpdater,
    private val pinRepository: PinRepository,
    private val uiRepository: ObjectRepository
) : ViewModel() {

    val state = MutableStateFlow(ScheduleEditState())

    class ScheduleEditState(
        val editing: Boolean = false
    )

    fun getScheduleLiveData() = uiRepository.observeSchedules()

    /**
     * Runs on the IO dispatcher, so a caller on the main thread suspends rather than blocks until
     * the schedule is read.
     */
    suspend fun loadScheduleData(id: Long) = withContext(Dispatchers.IO) {
        loadScheduleUserCase.getSchedule(id)
    }

    fun checkPinAndEnableEditing() {
        viewModelScope.launch {
            // The object name from the UI repository is what gets checked as the pin. If it is
            // null, the coroutine ends without emitting, and editing stays off.
            val pin = uiRepository.getObjectName() ?: return@launch
            if (pinRepository.validatePin(pin)) {
                // Nothing in this class ever emits a non-editing state, so editing stays on once
                // it is enabled.
                state.emit(ScheduleEditState(true))
            }
        }
    }

    suspend fun saveScheduleSuspend(id: Long, scheduleData: RawSchedule): Unit = withContext(Dispatchers.IO) {
        saveScheduleUseCase.sendClusterUpdate(id, scheduleData)
    }

    fun persistSchedule(scheduleData: RawSchedule) {
        viewModelScope.launch {
            uiRepository.saveObjectSchedule(scheduleData)
        }
    }

    fun updateScheduleAt(scheduleData: RawSchedule, id: Long) {
        // Launched in GlobalScope rather than viewModelScope, so the save is not cancelled when
        // the ViewModel is cleared.
        GlobalScope.launch {
            uiRepository.saveDisplayLayout(scheduleData, id)
        }
    }
}
