package remotecontrol

import com.velretec.mygrenton.model.db.entity.widgetwithcomponnent.WWCACRemoteControl
import app.connection.CluConnectionManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import mapping.toRow
import ui2.ObjectRepository
import app.climate.OptionModel
import timber.log.Timber

class RemoteControlLoader(
    private val uiRepository: ObjectRepository,
    private val stateRepository: CluConnectionManager,
) {
    /**
     * Work runs on the io scheduler because the fetch blocks its thread.
     */
    fun loadRemoteControl(objectId : Long): Single<List<OptionModel?>> =
        fetchWidgetSafely(objectId).subscribeOn(Schedulers.io())

    private fun fetchWidgetSafely(objectId : Long) =
        Single.fromCallable { fetchCommands(objectId) }.doOnError(::logError)

    /**
     * Blocks on the snapshot and then on the state read. A null snapshot throws from !!, and a row
     * of another type throws ClassCastException. Either error fails the Single and is logged as a
     * warning.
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
     * Nine entries in fixed order: on/off, room and outside temperature, a constant, then the
     * work, temperature and speed modes with their options, then rotation and warning text.
     */
    private fun buildCommandOptions(widget: WWCACRemoteControl, response: List<Any>): List<OptionModel?> {
        return listOf(
            OptionModel.ofBoolean(widget.acComponent.onOff.value),
            OptionModel.ofDate(widget.acComponent.roomTemperature.toString()),
            OptionModel.ofNumber(widget.acComponent.outsideTemperature.toString()),
            OptionModel.ofColor("0.1"),
            OptionModel.ofNullableOptionSet(widget.acComponent.workMode.value, widget.acComponent.workModeOptions.value),
            OptionModel.ofOptionSet(widget.acComponent.temperatureMode.value,widget.acComponent.temperatureModeOptions.value),
            OptionModel.ofOptionSetB(widget.acComponent.speedMode.value, widget.acComponent.speedModeOptions.value),
            OptionModel.ofText(widget.acComponent.rotationMode.value),
            OptionModel.ofText(widget.acComponent.warningText.value),
        ).toList()
    }
}
