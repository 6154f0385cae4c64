/*
 * Enables or disables an event by sending its id through one of two bound CLU actions.
 */
package eventschedule

import app.clu.CluClient
import app.model.bindValue
import ui2.ObjectRepository

class EventToggleSetter(
    private val uiRepository: ObjectRepository,
    private val cluRepository: CluClient
) {

    fun setEventToggle(objectId: Long, id: String, enabled: Boolean) {
        val widgetContent = uiRepository.getObjectSnapshot(objectId).blockingGet()
        // Enabling uses action 4 and disabling uses action 5, so enabled=false sends the id via
        // cluActions[5].
        val index = if (enabled) 4 else 5
        val action = widgetContent.cluActions[index]
        val actionNumber = action.bindValue()
        cluRepository.sendAction3(actionNumber, id)
    }
}
