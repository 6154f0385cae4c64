/*
 * Collects the view model's control-state flow, logging every emission and passing only non-null
 * updates to the fragment.
 */
package app.thermostat2

import app.sylero.ThermostatControlViewModel
import logging.Logger
import kotlinx.coroutines.flow.FlowCollector

class StateObserver(private val fragment: ThermostatSheetFragment) : FlowCollector<ThermostatControlViewModel.ControlState> {
    override suspend fun emit(value: ThermostatControlViewModel.ControlState) {
        Logger.log("state: $value")
        value.update?.let { fragment.handleStateUpdate(it) }
    }
}
