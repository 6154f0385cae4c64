/*
 * Reads an event schedule object's rule list, rule count and rule space from the connection state
 * stream. getEventSchedule loads the object snapshot, converts it to a SixButtonWidget row,
 * observes that row's state and maps the update list into RawEventScheduleData. The calling thread
 * is blocked on both the snapshot and the state.
 */
package eventschedule

import app.connection.CluConnectionManager
import app.connection.StateUpdate
import app.core.toRow
import app.model.RawEventScheduleData
import widget.SixButtonWidget as WWCEventSchedule
import ui2.ObjectRepository

class EventScheduleLoader(
    private val uiRepository: ObjectRepository,
    private val stateRepository: CluConnectionManager,
) {

    private fun loadEventSchedules(eventSchedule: WWCEventSchedule) =
        stateRepository.observeWwc(listOf(eventSchedule)).map { it.mapToEventSchedule() }

    /**
     * The updates come in the index's order: state, rule space, rule count, rule list. The state is
     * ignored. Non-numeric count or space values throw NumberFormatException.
     */
    private fun List<StateUpdate>.mapToEventSchedule(): RawEventScheduleData {
        return RawEventScheduleData(
            this[3].value,
            this[2].value.toInt(),
            this[1].value.toInt()
        )
    }

    fun getEventSchedule(objectId: Long): RawEventScheduleData {
        val eventScheduleWidget = uiRepository.getObjectSnapshot(objectId).blockingGet()!!
        // The cast throws ClassCastException if the object's row is not a SixButtonWidget.
        val eventSchedule = eventScheduleWidget.toRow() as WWCEventSchedule
        val rawData = loadEventSchedules(eventSchedule).blockingGet()
        // Builds a new RawEventScheduleData from the mapped fields, passing them by name.
        return RawEventScheduleData(
            ruleList = rawData.ruleList,
            ruleCount = rawData.ruleCount,
            ruleSpace = rawData.ruleSpace,
        )
    }
}
