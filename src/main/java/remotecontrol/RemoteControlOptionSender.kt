package remotecontrol

import app.clu.CluClient
import widget.AcWidget as WWCACRemoteControl
import app.model.bindValue
import app.core.toRow
import ui2.ObjectRepository
import app.climate.Mode
import app.climate.Temperature

class RemoteControlOptionSender(
    private val uiRepository: ObjectRepository,
    private val cluRepository: CluClient,
    ) {

    /**
     * Blocks the calling thread until the snapshot loads. A row of another type throws
     * ClassCastException.
     */
    fun sendOptionValue(objectId : Long, optionValue : Mode){

        val widget = uiRepository
            .getObjectSnapshot(objectId)
            .blockingGet()
            .toRow() as WWCACRemoteControl


        // Each mode picks the action stored under its command id and sends its code with
        // surrounding spaces trimmed. Other mode types yield no action.
        val (action, value) = when(optionValue){
            is Mode.FanMode -> Pair(
                widget.cluActions[WWCACRemoteControl.AcCommand.SET_SPEED.id],
                optionValue.code?.trim()
            )
            is Mode.SwingMode -> Pair(
                widget.cluActions[WWCACRemoteControl.AcCommand.SET_ROTATION.id],
                optionValue.code?.trim()
            )
            is Temperature ->Pair(
                widget.cluActions[WWCACRemoteControl.AcCommand.SET_TEMPERATURE.id],
                optionValue.code?.trim()
            )
            is Mode.WorkMode ->Pair(
                widget.cluActions[WWCACRemoteControl.AcCommand.SET_WORK_MODE.id],
                optionValue.code?.trim()
            )
            else -> Pair(
                null,
                null
            )
        }
        // Nothing is sent if the widget lacks that action or the mode has no code.
        if(action!=null && value !=null)cluRepository.sendAction3(action.bindValue(),value)
    }
}
