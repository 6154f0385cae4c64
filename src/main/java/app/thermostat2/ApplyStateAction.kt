/*
 * Forwards its stored fan speed to the fragment, paired with the fragment's current state as read
 * when invoked, not when built.
 */
package app.thermostat2

import app.connection.FanSpeed
import kotlinx.coroutines.CoroutineScope

class ApplyStateAction(private val fragment: ThermostatSheetFragment, private val fanSpeed: FanSpeed) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.forwardFanSpeed(fanSpeed, fragment.currentState)
    }
}
