/*
 * Sends an event id to the CLU through the action bound at index 3 of the object's cluActions,
 * blocking until the object snapshot loads.
 */
package eventschedule

import app.clu.CluClient
import app.model.bindValue
import ui2.ObjectRepository

class EventIdSetter(
    private val uiRepository: ObjectRepository,
    private val cluRepository: CluClient
) {

    fun setEventId(objectId: Long, id: String) {
        val widgetContent = uiRepository.getObjectSnapshot(objectId).blockingGet()
        val action = widgetContent.cluActions[3]
        val actionNumber = action.bindValue()
        cluRepository.sendAction3(actionNumber, id)
    }
}
