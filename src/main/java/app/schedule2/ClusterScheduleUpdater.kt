/*
 * Sends an edited schedule to the controller. It loads the widget for the id and finds the CLU
 * action whose componentId matches the widget's fifth component. It then sends the schedule
 * values, encoded by CronTimeDayOfMonth and wrapped in double quotes, as that action's value.
 */
package app.schedule2

import app.clu.CluClient
import app.core.toRow
import app.model.Range
import app.model.RawSchedule
import app.model.bindValue
import app.thermostat.CronTimeDayOfMonth
import ui2.ObjectRepository
import widget.FiveButtonWidget as WWCSchedule

class ClusterScheduleUpdater(
    private val uiRepository: ObjectRepository,
    private val cluRepository: CluClient,
) {

    private fun formatValues(max: Float, values: List<FloatArray>) =
        CronTimeDayOfMonth(Range(max = max)).encode(values)


    fun sendClusterUpdate(id: Long, newData: RawSchedule) {
        // Blocks the calling thread until the snapshot arrives; the cast throws if the row is not
        // a WWCSchedule.
        val thermostat = uiRepository.getObjectSnapshot(id).blockingGet().toRow() as WWCSchedule
        val thermostatDetails =
            thermostat.cluActions.firstOrNull { it.componentId == thermostat.fifth!!.id }?.bindValue()
        // If no action matches, or bindValue gives null, nothing is sent.
        thermostatDetails?.let {
            cluRepository.sendAction3(
                it,
                "\"${
                    formatValues(
                        max = newData.maxTemperature,
                        values = newData.decodeValues,
                    )
                }\"",
            )
        }
    }
}
