/*
 * Suspend action that hands its stored system mode to the fragment's control-direction handler;
 * the scope argument is unused.
 */
package app.thermostat2

import app.connection.SystemMode
import kotlinx.coroutines.CoroutineScope

class ApplyModeAction(private val fragment: ThermostatSheetFragment, private val controlDirection: SystemMode) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.forwardControlDirection(controlDirection)
    }
}
