/*
 * Sends event schedule data to the CLU through the action bound to the object, blocking until its
 * snapshot loads.
 */
package eventschedule

import app.clu.CluClient
import app.model.bindValue
import ui2.ObjectRepository

class EventScheduleDataSetter(
    private val uiRepository: ObjectRepository,
    private val cluRepository: CluClient
) {

    fun setEventScheduleData(objectId: Long, eventScheduleData: String) {
        val widgetContent = uiRepository.getObjectSnapshot(objectId).blockingGet()
        // Index 2 is the data action, while the id and toggle setters use indices 3, 4 and 5 of
        // the same list.
        val action = widgetContent.cluActions[2]
        val actionNumber = action.bindValue()
        // The schedule data is sent as a quoted string
        cluRepository.sendAction3(actionNumber, "\"$eventScheduleData\"")
    }
}
