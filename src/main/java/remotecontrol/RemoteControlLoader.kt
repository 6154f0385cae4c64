/*
 * Loads the current settings of an AC widget as a list of OptionModel. loadRemoteControl runs the
 * whole chain on the io scheduler. It reads the object snapshot, turns it into a row cast to the
 * AC widget, asks the CLU connection manager to observe that widget and maps the result into nine
 * options. Errors are logged at warning level and still reach the subscriber.
 */
package remotecontrol

import widget.AcWidget as WWCACRemoteControl
import app.connection.CluConnectionManager
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import app.core.toRow
import ui2.ObjectRepository
import app.climate.OptionModel
import timber.log.Timber

class RemoteControlLoader(
    private val uiRepository: ObjectRepository,
    private val stateRepository: CluConnectionManager,
) {
    fun loadRemoteControl(objectId : Long): Single<List<OptionModel?>> =
        fetchWidgetSafely(objectId).subscribeOn(Schedulers.io())

    private fun fetchWidgetSafely(objectId : Long) =
        Single.fromCallable { fetchCommands(objectId) }.doOnError(::logError)

    /**
     * The blocking gets run inside fromCallable on an io thread. A null snapshot throws through !!
     * and a row of another type throws ClassCastException, and either one becomes an error Single.
     */
    private fun fetchCommands(objectId: Long) = uiRepository
        .getObjectSnapshot(objectId)
        .blockingGet()!!
        .toRow()
        .let { it as WWCACRemoteControl }
        .let { loadCommandList(it).blockingGet() }

    private fun logError(e: Throwable) = Timber.w(e)

    private fun loadCommandList(widget: WWCACRemoteControl): Single<List<OptionModel?>> {
        return stateRepository
            .observeWwc(listOf(widget))
            .map { response -> buildCommandOptions(widget, response) }
    }

    /**
     * Nine entries in fixed order: target temperature, the lowest and highest settable
     * temperature, the step constant, then the work mode, fan speed and louver position with their
     * options, then the ambient temperature and the failure code.
     */
    private fun buildCommandOptions(widget: WWCACRemoteControl, response: List<Any>): List<OptionModel?> {
        // Min and max are turned into strings, and the step is the fixed text "0.1" rather than a
        // value read from the widget.
        return listOf(
            OptionModel.ofTemperature(widget.acComponent.targetTemp.currentValue),
            OptionModel.ofTemperatureMin(widget.acComponent.minTemp.toString()),
            OptionModel.ofTemperatureMax(widget.acComponent.maxTemp.toString()),
            OptionModel.ofTemperatureStep("0.1"),
            OptionModel.ofNullableOptionSet(widget.acComponent.mode.currentValue, widget.acComponent.supportedModes.currentValue),
            OptionModel.ofOptionSet(widget.acComponent.fanSpeed.currentValue,widget.acComponent.supportedFanSpeeds.currentValue),
            OptionModel.ofOptionSetB(widget.acComponent.louverPosition.currentValue, widget.acComponent.supportedLouverPositions.currentValue),
            OptionModel.ofText(widget.acComponent.ambientTemp.currentValue),
            OptionModel.ofText(widget.acComponent.failureCode.currentValue),
        ).toList()
    }
}
