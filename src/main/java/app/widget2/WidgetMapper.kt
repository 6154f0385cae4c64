package app.widget2

import app.action.WidgetActionController
import app.connection.ScheduleWidgetState
import app.connection.ThermostatMode
import app.connection.WidgetState
import io.reactivex.Completable
import kotlinx.coroutines.CoroutineScope
import app.widget.ComponentData
import app.widget.WidgetItem
import app.model.ServerType
import app.model.WidgetAction
import app.model.WidgetContent
import widget.DimmerWidget

/**
 * The nested classes take the controller as an explicit receiver and hold no reference to the
 * mapper. The inner suspend actions reach it through the mapper's actionController.
 */
class WidgetMapper(private val actionController: WidgetActionController) {

    // Binds only the action; id and state keep the handler's defaults.
    private class NewWidgetSingleRef(private val receiver: WidgetActionController) : (WidgetAction?) -> Completable {
        override operator fun invoke(action: WidgetAction?): Completable = receiver.handleOnClickNewWidget(action)
    }

    /**
     * Forwards all three arguments unchanged, so a null id or state reaches the controller as null
     * instead of taking the defaults the single-argument refs rely on.
     */
    private class NewWidgetTripleRefC(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleOnClickNewWidget(action, widgetItemId, state)
    }

    /**
     * Runs through selectAndRun, keyed by server type, item id and optional state.
     */
    private inner class TimedWidgetSuspendAction(
        private val serverType: ServerType,
        private val item: WidgetItem,
        private val state: WidgetState?,
    ) : suspend (CoroutineScope) -> Unit {
        /**
         * The scope argument is ignored, and the controller call runs in the invoking coroutine.
         */
        override suspend fun invoke(scope: CoroutineScope) {
            // The id is read from item each time the action runs, whereas LongTimedSuspendAction
            // keeps the id it was built with.
            actionController.selectAndRun(serverType, item.id, state)
        }
    }

    private class NewWidgetTripleRefE(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleOnClickNewWidget(action, widgetItemId, state)
    }

    private class NewWidgetTripleRefF(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleOnClickNewWidget(action, widgetItemId, state)
    }

    private inner class WidgetStateSuspendAction(
        private val serverType: ServerType,
        private val content: WidgetContent,
        private val state: WidgetState?,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            // The cast assumes content is a DimmerWidget. Any other WidgetContent throws
            // ClassCastException when the action runs, not when it is built, so only construct
            // this with dimmer content.
            actionController.runStateAction(
                serverType,
                (content as DimmerWidget).dimmerComponent,
                state,
            )
        }
    }

    /**
     * Single-id thermostat click; the mode and schedule come from the controller, not from here.
     */
    private class ThermostatClickRefH(private val receiver: WidgetActionController) : (Long) -> Completable {
        override operator fun invoke(listItemId: Long): Completable = receiver.handleOnThermostatClick(listItemId)
    }

    private class NewWidgetTripleRefI(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleOnClickNewWidget(action, widgetItemId, state)
    }

    // Binds only the action; id and state keep the handler's defaults.
    private class NewWidgetSingleRefJ(private val receiver: WidgetActionController) : (WidgetAction?) -> Completable {
        override operator fun invoke(action: WidgetAction?): Completable = receiver.handleOnClickNewWidget(action)
    }

    /**
     * Same call as TimedWidgetSuspendAction, but it takes a bare id and needs no WidgetItem.
     */
    private inner class LongTimedSuspendAction(
        private val serverType: ServerType,
        private val id: Long,
        private val state: WidgetState?,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            actionController.selectAndRun(serverType, id, state)
        }
    }

    private class ThermostatClickRefL(private val receiver: WidgetActionController) : (Long) -> Completable {
        override operator fun invoke(listItemId: Long): Completable = receiver.handleOnThermostatClick(listItemId)
    }

    private class ThermostatClickRefM(private val receiver: WidgetActionController) : (Long) -> Completable {
        override operator fun invoke(listItemId: Long): Completable = receiver.handleOnThermostatClick(listItemId)
    }

    /**
     * Passes the enabled flag through unchanged; toggling it is left to the caller.
     */
    private inner class ThermostatModeSuspendAction(
        private val serverType: ServerType,
        private val primaryData: ComponentData.PrimaryComponentData,
        private val enabled: Boolean,
    ) : suspend (CoroutineScope) -> Unit {
        override suspend fun invoke(scope: CoroutineScope) {
            actionController.runClickAction(serverType, primaryData, enabled)
        }
    }

    private class NewWidgetTripleRefO(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleOnClickNewWidget(action, widgetItemId, state)
    }

    /**
     * Four-argument thermostat path, separate from the single-id overload used by the
     * ThermostatClickRef classes.
     */
    private class ScheduleThermostatRef(private val receiver: WidgetActionController) :
        (Long, Long, ScheduleWidgetState, ThermostatMode) -> Completable {
        /**
         * Arguments go through in order. p1 and p2 are both Long, so swapping them still compiles
         * and sends the wrong values.
         */
        override operator fun invoke(
            p1: Long,
            p2: Long,
            p3: ScheduleWidgetState,
            p4: ThermostatMode,
        ): Completable = receiver.handleOnThermostatClick(p1, p2, p3, p4)
    }

    private class NewWidgetTripleRefQ(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleOnClickNewWidget(action, widgetItemId, state)
    }

    private class NewWidgetTripleRefR(private val receiver: WidgetActionController) :
        (WidgetAction?, Long?, WidgetState?) -> Completable {
        override operator fun invoke(
            action: WidgetAction?,
            widgetItemId: Long?,
            state: WidgetState?,
        ): Completable = receiver.handleOnClickNewWidget(action, widgetItemId, state)
    }

    /**
     * Hands id and string to the controller as they are, and the returned Completable goes back to
     * the caller.
     */
    private class ProgressChangedRefS(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.handleOnProgressChanged(p1, p2)
    }

    private class ProgressChangedRefT(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.handleOnProgressChanged(p1, p2)
    }

    private class ProgressChangedRefU(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.handleOnProgressChanged(p1, p2)
    }

    private class ProgressChangedRefV(private val receiver: WidgetActionController) : (Long, String) -> Completable {
        override operator fun invoke(
            p1: Long,
            p2: String,
        ): Completable = receiver.handleOnProgressChanged(p1, p2)
    }
}
