/*
 * Suspend action that forwards a stored target temperature to the fragment; a null temperature
 * throws NullPointerException.
 */
package app.thermostat2

import kotlinx.coroutines.CoroutineScope

class SetTemperatureAction(private val fragment: ThermostatSheetFragment, private val temp: Float?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.forwardTargetTemp(temp!!)
    }
}
