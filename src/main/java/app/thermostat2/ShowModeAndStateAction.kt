/*
 * Suspend action that redraws the sheet for a schedule mode and on/off state. It logs the pair and
 * restyles the off, manual and scheduled buttons and the heat and cool icons. It then records the
 * pair and forwards mode and state one after the other.
 */
package app.thermostat2

import app.connection.ScheduleMode
import app.connection.SystemMode
import app.connection.Toggle
import logging.Logger
import kotlinx.coroutines.CoroutineScope

class ShowModeAndStateAction(private val mode: ScheduleMode, private val state: Toggle, private val fragment: ThermostatSheetFragment) : suspend (CoroutineScope) -> Unit? {
    override suspend fun invoke(scope: CoroutineScope): Unit? {
        Logger.log("showModeAndState(mode: $mode, state: $state)")
        val binding = fragment.binding
        fragment.forwardFrameButton(binding.btnOffTv, binding.btnOff, state == Toggle.On(), state)
        fragment.forwardTextButton(binding.btnManualTv, binding.btnManual, mode == ScheduleMode.Manual, state)
        fragment.forwardTextButton(binding.btnScheduledTv, binding.btnScheduled, mode == ScheduleMode.Scheduled, state)
        // Heat and cool highlighting comes from the fragment's stored control direction, not from
        // this action's arguments.
        fragment.forwardImageButton(binding.btnWarm, fragment.controlDirection == SystemMode.HEAT, state)
        fragment.forwardImageButton(binding.btnCool, fragment.controlDirection == SystemMode.COOL, state)
        fragment.updateModeAndState(mode, state)
        fragment.forwardMode(mode)
        fragment.forwardState(state)
        // Yields null and leaves the fan display alone while the fragment has no fan speed stored.
        return fragment.fanSpeed?.let { fragment.forwardFanSpeed(it, state) }
    }
}
