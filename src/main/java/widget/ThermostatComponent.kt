/*
 * Bundles a thermostat's readings with the actions that change them; most settable values, such as
 * targetTemp with setTargetTempAction, sit beside their setter.
 */
package widget

import app.model.CluObjectData
import app.model.CluObjectValue
import app.model.WidgetAction

/**
 * currentTemperature and controlOutValue have no setter here, and the control direction and fan
 * fields are nullable, so a thermostat may lack them.
 */
data class ThermostatComponent(
        val maxTemperature: CluObjectData,
        val setMaxTemperatureAction: WidgetAction,
        val minTemperature: CluObjectData,
        val setMinTemperatureAction: WidgetAction,
        val targetTemp: CluObjectData,
        val setTargetTempAction: WidgetAction,
        val currentTemperature: CluObjectData,
        val setModeAction: WidgetAction,
        val mode: CluObjectData,
        val controlOutValue: CluObjectData,
        val setScheduleDataAction: WidgetAction,
        val scheduleData: CluObjectData,
        val setStateAction: WidgetAction,
        val state: CluObjectData,
        val controlDirection: CluObjectData?,
        val setControlDirection: WidgetAction?,
        val fanSpeed: CluObjectData?,
        val setFanSpeed: WidgetAction?,
        //для дополнительного занчения(прогресс выхода вентилятора)
        val fanControlOutValue: CluObjectData?,
        val noOfFanSpeed: CluObjectValue
) {}
