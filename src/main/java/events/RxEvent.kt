/*
 * Defines a closed set of event types whose data classes wrap a state update, an optional
 * exception, a throwable, a dismiss flag or a string.
 */
package events

import app.connection.StateUpdate

sealed class RxEvent {
    abstract class BaseEvent protected constructor() : RxEvent()

    data class UnknownWidget(val unknownMidget: String ): RxEvent ()

    data class StateUpdateEvent(val stateUpdate: StateUpdate) : RxEvent()

    data class ResubscribeEvent(val exception: Exception?) : RxEvent()

    data class ErrorEvent(val throwable: Throwable) : RxEvent()

    data class DismissDialogEvent(val dismiss: Boolean) : RxEvent()
}
