/*
 * Bundles thermostat sheet callbacks; only the target-temperature setter is required, and it
 * suspends.
 */
package app.thermostat

import app.connection.FanSpeed
import app.connection.SystemMode

data class ThermostatSheetActions(
    val setTargetTemp: suspend (Float) -> Unit,
    val setControlDirection: ((SystemMode) -> Unit)? = null,
    val setFanSpeed: ((FanSpeed) -> Unit)? = null,
)
