/*
 * Suspend action that copies one widget snapshot into the thermostat sheet. A ThermostatWidget is
 * read through its typed thermostat component. Any other content is searched by component type.
 * Values arrive as strings, and any that fail to parse are skipped. A recent picker change holds
 * back the incoming target temperature.
 */
package app.thermostat2

import app.connection.FanSpeed
import app.connection.ScheduleMode
import app.connection.SystemMode
import app.connection.Toggle
import app.model.WidgetContent
import app.widget4.WidgetType
import widget.ThermostatWidget
import kotlinx.coroutines.CoroutineScope

class SyncThermostatAction(
    private val widgetContent: WidgetContent,
    private val fragment: ThermostatSheetFragment,
    private val nowMillis: Long,
    private val components: WidgetContent,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Generic content: operational state and on/off state are handled here, and mode and
        // temperatures after the if/else.
        if (widgetContent !is ThermostatWidget) {
            val operationalState = widgetContent.components.firstOrNull {
                it.type == WidgetType.THERMOSTAT_OPERATIONAL_STATE
            }
            if (operationalState != null) {
                val value = operationalState.value
                if (value != null && !value.isBlank()) {
                    fragment.forwardStateUpdate(operationalState.value!!)
                }
            }
            Toggle.fromValue(
                components.components.firstOrNull { it.type == WidgetType.THERMOSTAT_STATE }?.value?.toIntOrNull()
            )?.let {
                // Keeps the fragment's current mode and replaces only the state.
                fragment.showModeAndState(fragment.currentMode, it)
            }
        } else {
            val operationalState = widgetContent.thermostatComponent.controlOutValue.currentValue
            if (!operationalState.isBlank()) {
                fragment.forwardStateUpdate(operationalState)
            }
            val controlDirection = widgetContent.thermostatComponent.controlDirection?.currentValue ?: ""
            if (controlDirection.toIntOrNull() != null) {
                // Only numeric directions reach this call; the !! throws if SystemMode.fromValue
                // returns null for that number.
                fragment.forwardControlDirection(SystemMode.fromValue(controlDirection.toInt())!!)
            }
            val fanSpeed = widgetContent.thermostatComponent.fanSpeed?.currentValue ?: ""
            // A missing fan speed becomes an empty string, so toIntOrNull gives null for it.
            FanSpeed.fromValue(fanSpeed.toIntOrNull())?.let {
                fragment.forwardFanSpeed(it, fragment.currentState)
            }
            ScheduleMode.fromValue(widgetContent.thermostatComponent.mode.currentValue.toIntOrNull())?.let {
                // Mode and state go through separate showModeAndState calls, and each one pairs
                // its new value with the fragment's stored other half.
                fragment.showModeAndState(it, fragment.currentState)
            }
            Toggle.fromValue(widgetContent.thermostatComponent.state.currentValue.toIntOrNull())?.let {
                fragment.showModeAndState(fragment.currentMode, it)
            }
            val currentTemp = widgetContent.thermostatComponent.currentTemperature.currentValue
            if (currentTemp.toFloatOrNull() != null) {
                fragment.forwardCurrentTemp(currentTemp.toFloat())
            }
            val targetTemp = widgetContent.thermostatComponent.targetTemp.currentValue
            if (targetTemp.toFloatOrNull() != null) {
                // Keep the picker's value if it changed within the last 1500 ms
                if (fragment.numberPickerHelper.lastUpdate != null &&
                    nowMillis <= fragment.numberPickerHelper.lastUpdate!! + 1500
                ) {
                    // Example: with lastUpdate 10000, nowMillis 11200 is within 11500, so the
                    // incoming target is dropped; at 11600 it would be forwarded.
                    return
                }
                fragment.forwardTargetTempDelta(targetTemp.toFloat())
            }
            // Ends the typed branch, so the component-list lookups below run only for generic
            // content.
            return
        }

        // Mode comes from the THERMOSTAT_MODE component and is paired with the fragment's current
        // state.
        ScheduleMode.fromValue(
            components.components.firstOrNull { it.type == WidgetType.THERMOSTAT_MODE }?.value?.toIntOrNull()
        )?.let {
            fragment.showModeAndState(it, fragment.currentState)
        }

        val currentTemp = components.components.firstOrNull { it.type == WidgetType.THERMOSTAT_CURRENT_TEMP }
        // Both the component and a float-parsable value are checked, so the !! on the next line
        // cannot throw.
        if (currentTemp != null && currentTemp.value?.toFloatOrNull() != null) {
            fragment.forwardCurrentTemp(currentTemp.value!!.toFloat())
        }
        val targetTemp = components.components.firstOrNull { it.type == WidgetType.THERMOSTAT_TARGET_TEMP }
        if (targetTemp != null && targetTemp.value?.toFloatOrNull() != null) {
            // Keep the picker's value if it changed within the last 1500 ms
            if (fragment.numberPickerHelper.lastUpdate != null &&
                nowMillis <= fragment.numberPickerHelper.lastUpdate!! + 1500
            ) {
                // Same 1500 ms window as the typed branch; returning ends the action without
                // forwarding the target.
                return
            }
            fragment.forwardTargetTempDelta(targetTemp.value!!.toFloat())
        }
    }
}
