package app.action

import timber.log.Timber

import app.clu.CluClient
import app.connection.CodedOption
import app.connection.ScheduleMode
import app.connection.Toggle
import app.model.Action
import app.model.ClickState
import app.model.WidgetAction
import app.model.bindValue
import app.model.withValue
import io.reactivex.Completable
import ui2.ObjectRepository

/**
 * This class handles UI actions that are triggered by the user through the UI.
 * Such as: Switch, Thermostat, Button etc.
 *
 *
 * @property uiRepository Repository used to look up the actions of UI objects.
 * @property cluCommsRepository Client used to send the actions.
 */
class UiActionHandler(
    private val uiRepository: ObjectRepository,
    private val cluCommsRepository: CluClient,
) {

    /**
     * Handles the selection of the CHOOSE event.
     *
     * @param componentId ID of the component associated with the event.
     * @param value Current selection.
     * @return A Completable that completes when the action has successfully been handled or fails with an error.
     */
    fun handleProgressChanged(componentId: Long, value: String): Completable {
        Timber.d("handleOnProgressChanged(componentId: $componentId, value: $value)")
        return uiRepository.findObjectEvents(componentId, ClickState.CLICK)
            .flatMapCompletable { action: Action -> sendValueAction(action = action, selector = value) }
    }

    /**
     * Handles widgets that are built live.
     *
     * @param wa An instance of new widget.
     * @param value Current selection.
     * @return A Completable that completes when the action has successfully been handled or fails with an error.
     */
    fun handleProgressChangedNewWidget(wa: WidgetAction, value: String): Completable {
        Timber.d("handleOnProgressChangedNewWidget(widgetAction: $wa)")
        return Completable.fromAction {
            sendWidgetValueDeferred(wa, value)
        }
    }

    /**
     * Handles the click event on a thermostat component.
     *
     * @param componentId The ID of the component.
     * @return A Completable that completes when the click action has been sent.
     */
    fun handleThermostatClick(componentId: Long): Completable {
        Timber.d("handleOnThermostatClick(componentId: $componentId)")

        // findClickAction returns null when the component has no CLICK action.
        return uiRepository.observeObjectById(componentId)
            .flatMapCompletable { it.findClickAction()?.handleClickAction() ?: Completable.complete() }
    }

    /**
     * Handles a thermostatic state and mode of a component.
     *
     * @param stateComponentId The ID of the first component.
     * @param modeComponentId The ID of the second component.
     * @param state The state of the thermostat.
     * @param mode The mode of the thermostat.
     * @return A Completable that completes when both actions have been sent.
     */
    fun handleThermostatStateAndMode(stateComponentId: Long, modeComponentId: Long, state: Toggle, mode: ScheduleMode): Completable {
        Timber.d("handleOnThermostatClick(stateComponentId: $stateComponentId, modeComponentId: $modeComponentId, state: $state, mode: $mode)")
        return Completable.fromAction {
            sendThermostatActions(
                stateComponentId = stateComponentId,
                thermostatState = state,
                thermostatMode = mode,
                modeComponentId = modeComponentId
            )
        }
    }

    /**
     * Handles a thermostatic state and mode of a component.
     *
     * @param stateWidgetAction The widget action of the state.
     * @param modeWidgetAction The widget action of the mode.
     * @param state The state of the thermostat.
     * @param mode The mode of the thermostat.
     * @return A Completable that completes when both actions have been sent.
     */
    fun handleThermostatV2Click(stateWidgetAction: WidgetAction, modeWidgetAction: WidgetAction, state: Toggle, mode: ScheduleMode): Completable {
        Timber.d("handleOnThermostatV2Click(stateWidgetAction: $stateWidgetAction, modeWidgetAction: $modeWidgetAction, state: $state, mode: $mode)")
        return Completable.fromAction {
            sendThermostatV2Actions(
                stateWidgetAction = stateWidgetAction,
                thermostatState = state,
                thermostatMode = mode,
                modeWidgetAction = modeWidgetAction
            )
        }
    }

    /**
     * Sends an action to the client.
     *
     * @param action The action to be sent.
     * @return Unit.
     */
    suspend fun sendAction2(action: Action) {
        Timber.d("send(action: $action)")
        // Passes no value, unlike sendWidgetValueSuspend, which sends the selected string.
        cluCommsRepository.sendActionAndAwait(action, null)
    }

    /**
     * Sends a thermostat mode action to the client.
     *
     * @param modeComponentId The ID of the component.
     * @param mode The mode of the thermostat.
     * @return Unit.
     */
    fun sendThermostatMode(modeComponentId: Long, mode: ScheduleMode) {
        Timber.d("sendThermostatModeAction(modeComponentId: $modeComponentId, mode: $mode)")
        // If no CLICK action is found, the !! throws a NullPointerException and nothing is sent.
        val modeAction = uiRepository.findObjectEvents(modeComponentId, ClickState.CLICK).blockingGet()
        // The mode code is sent as a float string, so code 2 becomes "2.0".
        cluCommsRepository.sendAction3(modeAction!!, mode.code.toFloat().toString())
    }

    /**
     * Sends a thermostat state action to the client.
     *
     * @param stateComponentId The ID of the component.
     * @param state The state of the thermostat.
     * @return Unit.
     */
    fun sendThermostatState(stateComponentId: Long, state: Toggle) {
        Timber.d("sendThermostatStateAction(stateComponentId: $stateComponentId, state: $state)")
        // Same rules as the mode send: a missing CLICK action throws, and the code goes out as a
        // float string.
        val stateAction = uiRepository.findObjectEvents(stateComponentId, ClickState.CLICK).blockingGet()
        cluCommsRepository.sendAction3(stateAction!!, state.code.toFloat().toString())
    }

    /**
     * Sends a widget action to the client.
     *
     * @param wa The widget action to be sent.
     * @param selectedState The selected state of the widget action.
     * @return Unit.
     */
    fun sendWidgetAction2(wa: WidgetAction, selectedState: CodedOption?) {
        Timber.d("sendWidgetAction(widgetAction: $wa, state: $selectedState)")
        // No separate value is sent. The selected state, possibly null, is bound into the action
        // itself.
        cluCommsRepository.sendAction3(wa.bindValue(selectedState))
    }

    /**
     * Sends a widget action to the client.
     *
     * @param wa The widget action to be sent.
     * @param value what was selected in the option widget
     * @return Unit.
     */
    fun sendWidgetValue(wa: WidgetAction, value: String) {
        Timber.d("sendWidgetAction(widgetAction: $wa, value: $value)")
        cluCommsRepository.sendAction3(wa.withValue(), value)
    }

    /**
     * Sends a widget action to the client.
     *
     * @param widgetAction The widget action to be sent.
     * @param selectedState what was selected in the option widget
     * @return Unit.
     */
    suspend fun sendWidgetValueSuspend(widgetAction: WidgetAction, selectedState: String) {
        Timber.d("sendWidgetActionSuspend(widgetAction: $widgetAction, value: $selectedState)")
        cluCommsRepository.sendActionAndAwait(widgetAction.withValue(), selectedState)
    }

    /**
     * Sends a value action completable.
     *
     * @param action - Instance of [Action].
     * @param selector - what was selected in the CHOOSE widget
     * @return A Completable that completes when the action was sent successfully.
     */
    private fun sendValueAction(action: Action, selector: String): Completable {
        // The send is made here, before the returned value is created.
        cluCommsRepository.sendAction3(action, selector)
        return Completable.complete()
    }

    /**
     * Sends the value bound to the given widget action.
     *
     * @param action - Instance of [WidgetAction].
     * @param value - Instance of [String].
     */
    private fun sendWidgetValueDeferred(action: WidgetAction, value: String) {
        cluCommsRepository.sendAction3(action.bindValue(), value)
        Completable.complete()
    }


    /**
     * Handles a click action.
     *
     * @return A Completable that completes once the action has been sent.
     */
    private fun Action.handleClickAction(): Completable {
        Timber.d("Got $this")
        cluCommsRepository.sendAction3(this)
        return Completable.complete()
    }

    /**
     * Finds an event with click as event
     *
     * @return event with click event, or null if there is none
     */
    private fun List<Action>.findClickAction(): Action? {
        // Only the first CLICK action is used. An empty list, or one without CLICK, yields null.
        val clickAction = this.firstOrNull { action ->
            action.event == ClickState.CLICK
        }
        return clickAction
    }

    /**
     * Sends thermostat actions to the client.
     *
     * @param stateComponentId The ID of the state component.
     * @param thermostatState The state of the thermostat.
     * @param thermostatMode The mode of the thermostat.
     * @param modeComponentId The ID of the mode component.
     * @return Unit.
     */
    private fun sendThermostatActions(stateComponentId: Long, thermostatState: Toggle, thermostatMode: ScheduleMode, modeComponentId: Long) {
        // The state is sent before the mode. If the state action is missing, the !! throws and the
        // mode is never sent.
        val stateAction = uiRepository.findObjectEvents(stateComponentId, ClickState.CLICK).blockingGet()
        val nextThermostatState = nextState(thermostatState, thermostatMode).code.toFloat()
        Timber.d("handleOnThermostatClick sendAction(stateAction: $stateAction, nextThermostatState: $nextThermostatState)")
        cluCommsRepository.sendAction3(stateAction!!, nextThermostatState.toString())

        val modeAction = uiRepository.findObjectEvents(modeComponentId, ClickState.CLICK).blockingGet()
        // Both next values come from the original state and mode, so nextMode sees the old state,
        // not the one just sent.
        val nextThermostatMode = nextMode(thermostatState, thermostatMode).code.toFloat()
        Timber.d("handleOnThermostatClick sendAction(modeAction: $modeAction, nextThermostatMode: $nextThermostatMode)")
        cluCommsRepository.sendAction3(modeAction!!, nextThermostatMode.toString())
    }


    /**
     * Sends thermostat actions bound to the given widget actions.
     *
     * @param stateWidgetAction - Widget action of the state.
     * @param thermostatState - The state of the thermostat.
     * @param thermostatMode - The mode of the thermostat.
     * @param modeWidgetAction - Widget action of the mode.
     */
    private fun sendThermostatV2Actions(stateWidgetAction: WidgetAction, thermostatState: Toggle, thermostatMode: ScheduleMode, modeWidgetAction: WidgetAction) {
        // Same order and transitions as sendThermostatActions, but the actions come from the
        // widget actions, so there is no lookup that can be null.
        val stateAction = stateWidgetAction.bindValue()
        val nextThermostatState = nextState(thermostatState, thermostatMode).code.toFloat()
        Timber.d("handleOnThermostatV2Click sendAction(stateAction: $stateAction, nextThermostatState: $nextThermostatState)")
        cluCommsRepository.sendAction3(stateAction, nextThermostatState.toString())

        val modeAction = modeWidgetAction.bindValue()
        val nextThermostatMode = nextMode(thermostatState, thermostatMode).code.toFloat()
        Timber.d("handleOnThermostatV2Click sendAction(modeAction: $modeAction, nextThermostatMode: $nextThermostatMode)")
        cluCommsRepository.sendAction3(modeAction, nextThermostatMode.toString())
    }

    /**
     * Returns the next thermostat mode based on the current thermostat state and mode.
     *
     * @param thermostatState The state of the thermostat.
     * @param thermostatMode The current mode of the thermostat.
     * @return The next mode of the thermostat.
     */
    private fun nextMode(thermostatState: Toggle, thermostatMode: ScheduleMode): ScheduleMode {
        // Transitions together with nextState: Off gives On and Manual. On in Manual, HeatUp or
        // Holiday gives On and Scheduled. On in any other mode gives Off and Manual.
        return when {
            thermostatState is Toggle.Off -> ScheduleMode.Manual
            thermostatMode == ScheduleMode.Manual ||
                thermostatMode == ScheduleMode.HeatUp ||
                thermostatMode == ScheduleMode.Holiday -> ScheduleMode.Scheduled
            else -> ScheduleMode.Manual
        }
    }

    /**
     * Returns the next state of a thermostat based on its current state and mode.
     *
     * @param thermostatState The state of the thermostat.
     * @param thermostatMode The current mode of the thermostat.
     * @return The next state of the thermostat.
     */
    private fun nextState(thermostatState: Toggle, thermostatMode: ScheduleMode): Toggle {
        // Must stay paired with nextMode, because the two together define the click cycle listed
        // there.
        return when {
            thermostatState is Toggle.Off -> Toggle.On()
            // The state is ON for these modes, OFF otherwise.
            thermostatMode == ScheduleMode.Manual ||
                thermostatMode == ScheduleMode.HeatUp ||
                thermostatMode == ScheduleMode.Holiday -> Toggle.On()

            else -> Toggle.Off()
        }
    }

    /**
     * Sends the new target temperature; failures are logged.
     */
    fun handleTargetTempUpdate2(targetTempComponentId: Long, newValue: Float) {
        Timber.d("handleTargetTempUpdate(targetTempComponentId: $targetTempComponentId, newValue: $newValue)")
        try {
            // A missing CLICK action makes the !! throw. The catch turns that into a logged
            // failure instead of an exception for the caller.
            val tempAction = uiRepository.findObjectEvents(targetTempComponentId, ClickState.CLICK).blockingGet()
            cluCommsRepository.sendAction3(tempAction!!, newValue.toString())
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
