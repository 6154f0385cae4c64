/*
 * Saves an edited RawSchedule back to a widget as an encoded string wrapped in literal double
 * quotes. save returns a Completable that runs on the IO scheduler once subscribed. It loads the
 * widget snapshot and encodes the schedule with CronTimeDayOfMonth from the max temperature alone.
 * A ThermostatWidget receives the string through its set-schedule action, while other widgets send
 * it with the click events of their schedule component.
 */
package app.thermostat

import app.action.WidgetActionController
import app.clu.CluClient
import app.core.toRow
import app.model.ClickState
import app.model.RawSchedule
import app.model.Range
import app.widget4.WidgetType
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import ui2.ObjectRepository
import widget.ThermostatWidget

class ThermostatScheduleWriter(
    private val uiRepository: ObjectRepository,
    private val cluRepository: CluClient,
    private val interactionHandler: WidgetActionController,
) {

    private fun createSaveCompletable(
        widgetId: Long,
        context: RawSchedule
    ): Completable = Completable.fromAction {
        // Blocking here runs on the IO scheduler because save subscribes there.
        val widget = uiRepository.getObjectSnapshot(widgetId).blockingGet().toRow()
        if (widget is ThermostatWidget) {
            interactionHandler.setValueAction(
                widget.thermostatComponent.setScheduleDataAction,
                "\"${encodeData(context.maxTemperature, context.decodeValues)}\""
            )
        } else {
            val scheduleComponent = widget.components
                .first { it.type == WidgetType.THERMOSTAT_SCHEDULE }

            cluRepository.sendAction3(
                uiRepository.findObjectEvents(scheduleComponent.id, ClickState.CLICK).blockingGet()!!,
                "\"${encodeData(context.maxTemperature, context.decodeValues)}\""
            )
        }
    }

    private fun encodeData(max: Float, data: List<FloatArray>): String {
        // Only max is given to Range, so min keeps Range's default. The loader side, by contrast,
        // passes both bounds.
        val constructor = CronTimeDayOfMonth(Range(max = max))
        return constructor.encode(data)
    }

    fun save(
        widgetId: Long,
        newData: RawSchedule
    ): Completable {
        // fromAction is lazy, so nothing is loaded or sent until the caller subscribes.
        return createSaveCompletable(widgetId, newData)
            .subscribeOn(Schedulers.io())
    }

}
