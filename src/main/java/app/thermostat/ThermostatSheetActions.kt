package app.thermostat

/**
 * Only setTargetTemp is required; the other two callbacks default to null.
 */
data class ThermostatSheetActions(
    val setTargetTemp: suspend (Float) -> Unit,
    val setControlDirection: ((Int) -> Unit)? = null,
    val setFanSpeed: ((Int) -> Unit)? = null,
)
