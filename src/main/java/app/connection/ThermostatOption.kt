package app.connection

/**
 * What a thermostat is doing now, by the code of its operational-state component.
 */
enum class ThermostatOption(val value: Int) {
    IDLE(0),
    HEATING(1),
    COOLING(2),
}
