/*
 * Drives a thermostat control sheet. It mirrors connection state updates into a StateFlow and
 * turns a stored widget object into the callbacks the sheet invokes. `startObservingState` must be
 * called for `state` to move past its initial null update. `loadThermostatSheet` reads the object
 * snapshot, picks a handler set based on the row type and routes each user change to the
 * WidgetActionController. Other methods pass schedule decoding and analytics straight to their
 * collaborators.
 */
package app.sylero

import timber.log.Timber

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.action.WidgetActionController
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsRepository
import app.connection.CluConnectionManager
import app.connection.FanSpeed
import app.connection.StateUpdate
import app.connection.SystemMode
import app.core.toRow
import app.model.WidgetAction
import app.thermostat.EncodedData
import app.thermostat.ScheduleDataMapper
import app.thermostat.SchedulerNextChange
import app.thermostat.ThermostatScheduleReader
import app.thermostat.ThermostatSheetActions
import app.widget4.WidgetType
import widget.ThermostatWidget
import ui2.ObjectRepository
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ThermostatControlViewModel(
    private val uiRepository: ObjectRepository,
    private val interactionHandler: WidgetActionController,
    private val stateRepository: CluConnectionManager,
    private val scheduleDataMapper: ScheduleDataMapper,
    private val fetchThermostatSheetDataUseCase: ThermostatScheduleReader,
    private val analyticsRepository: AnalyticsRepository
) : ViewModel() {

    // STATE MODEL
    private val mutableState = MutableStateFlow(ControlState())

    /**
     * Read-only view of `mutableState`, so only this class can change it.
     */
    val state: StateFlow<ControlState> = mutableState

    data class ControlState(
        val update: StateUpdate? = null
    ) {
        override fun toString() = "State(update=$update)"
    }

    // HAS ACTION TO TRIGGER
    private fun createDirectionListener(action: WidgetAction?): ((SystemMode) -> Unit)? {
        // A listener is built only when the action exists and its value is not the "EMPTY" marker.
        // Otherwise null is returned, and the sheet gets no handler for that control.
        return if (action != null && action.value != "EMPTY") {
            { controlDirection: SystemMode ->
                applyDirection(action, controlDirection)
            }
        } else {
            null
        }
    }

    private fun createFanSpeedListener(action: WidgetAction?): ((FanSpeed) -> Unit)? {
        return if (action != null && action.value != "EMPTY") {
            { fanSpeed: FanSpeed ->
                applyFanSpeed(action, fanSpeed)
            }
        } else {
            null
        }
    }

    // PERFORM MODIFYING ACTION
    private fun applyDirection(action: WidgetAction, controlDirection: SystemMode) {
        interactionHandler.setModeAction(action, controlDirection)
    }

    private fun applyFanSpeed(action: WidgetAction, fanSpeed: FanSpeed) {
        interactionHandler.setModeAction(action, fanSpeed)
    }

    fun mapEncodedSchedule(id: Long, encodedData: EncodedData): SchedulerNextChange? {
        return scheduleDataMapper.nextChangeFor(id, encodedData)
    }

    fun trackEvent(event: AnalyticsEvent) {
        analyticsRepository.track(event)
    }

    fun startObservingState() {
        viewModelScope.launch {
            // Each call starts another collector, and each collection lasts until viewModelScope
            // is cancelled. Every emission replaces only the `update` field through `copy`.
            stateRepository.getStateSubject().collect {
                mutableState.value = mutableState.value.copy(
                    update = it
                )
            }
        }
    }

    suspend fun fetchThermostatSheetData(id: Long): EncodedData? = withContext(Dispatchers.IO) {
        fetchThermostatSheetDataUseCase.readEncodedData(id)
    }

    suspend fun loadThermostatSheet(id: Long): ThermostatSheetActions = withContext(Dispatchers.IO) {
        // `blockingGet` holds the IO thread until the snapshot Single completes. An error from it
        // is thrown out of this suspend function.
        val content = uiRepository.getObjectSnapshot(id).blockingGet()
        val row = content.toRow()
        // A ThermostatWidget row gets action-based handlers for temperature, direction and fan
        // speed. Any other row gets only a target-temperature handler that sets a level.
        if (row is ThermostatWidget) {
            val component = row.thermostatComponent
            ThermostatSheetActions(
                setTargetTemp = { value ->
                    try {
                        // The value is sent as text, so 21.5 becomes "21.5". Any exception is
                        // logged and not passed back to the sheet.
                        interactionHandler.updateActionValue(component.setTargetTempAction, value.toString())
                    } catch (error: Exception) {
                        Timber.e(error)
                    }
                },
                setControlDirection = this@ThermostatControlViewModel.createDirectionListener(component.setControlDirection),
                setFanSpeed = this@ThermostatControlViewModel.createFanSpeedListener(component.setFanSpeed)
            )
        } else {
            // `first` throws NoSuchElementException if no component has the target-temperature
            // type, and that exception leaves this function.
            val targetTemp = row.components.first { it.type == WidgetType.THERMOSTAT_TARGET_TEMP }
            ThermostatSheetActions(
                setTargetTemp = { value ->
                    interactionHandler.setLevel(targetTemp.id, value)
                }
            )
        }
    }

    /**
     * Returns the Single unsubscribed, with its subscription moved to the IO scheduler. The caller
     * picks the observing thread.
     */
    fun fetchSheetSingle(id: Long) = uiRepository.getObjectSnapshot(id).subscribeOn(Schedulers.io())
}
