/*
 * Reads a thermostat's schedule bounds and encoded schedule string for a widget id, returning
 * EncodedData or null. readEncodedData loads the object snapshot on the IO dispatcher. A
 * ThermostatWidget supplies its values from its thermostat component. Any other widget goes to
 * mapSchedule, which picks the min, max and schedule components by type and hands their observed
 * states to ScheduleDataMapper. The Rx calls block, so the work runs under Dispatchers.IO.
 */
package app.thermostat

import app.connection.CluConnectionManager
import app.core.parseFloatOrNull
import app.core.toRow
import app.model.Component
import app.widget4.WidgetType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ui2.ObjectRepository
import widget.ThermostatWidget

class ThermostatScheduleReader(
    private val uiRepository: ObjectRepository,
    private val stateRepository: CluConnectionManager,
    private val scheduleDataMapper: ScheduleDataMapper
) {

    private fun mapSchedule(components: List<Component>): EncodedData? {
        // first throws NoSuchElementException if a component type is absent. The list order below
        // sets positions 0, 1 and 2, which parseEncodedData reads as min, max and data.
        val minTemp = components.first { it.type == WidgetType.THERMOSTAT_SCHEDULE_MIN_TEMP }
        val maxTemp = components.first { it.type == WidgetType.THERMOSTAT_SCHEDULE_MAX_TEMP }
        val scheduleType = components.first { it.type == WidgetType.THERMOSTAT_SCHEDULE }

        // Blocks until the state list for the three components arrives.
        val props = stateRepository
            .observeWidgets(listOf(minTemp, maxTemp, scheduleType))
            .blockingGet()!!

        return scheduleDataMapper.parseEncodedData(props)
    }

    suspend fun readEncodedData(id: Long): EncodedData? {
        return withContext(Dispatchers.IO) {
            val widget = uiRepository.getObjectSnapshot(id).blockingGet().toRow()
            if (widget is ThermostatWidget) {
                // Its result is not used, and the call completes before the component values below
                // are read.
                stateRepository.observeWwc(listOf(widget)).blockingGet()
                val minTemp = widget.thermostatComponent.minTemperature.currentValue.parseFloatOrNull()
                val maxTemp = widget.thermostatComponent.maxTemperature.currentValue.parseFloatOrNull()
                // Unlike parseEncodedData, this branch does not reorder the bounds when min
                // exceeds max.
                if (minTemp == null || maxTemp == null) {
                    null
                } else {
                    EncodedData(minTemp, maxTemp, widget.thermostatComponent.scheduleData.currentValue)
                }
            } else {
                mapSchedule(widget.components)
            }
        }
    }

}
