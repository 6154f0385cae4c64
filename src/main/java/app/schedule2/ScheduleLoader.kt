/*
 * Loads a widget's schedule and decodes it into a RawSchedule. getSchedule awaits the object
 * snapshot, maps it to a row and fetches that row's state updates from the scheduler. It collects
 * the updates into a list, which ScheduleDataMapper turns into encoded data. The encoded min and
 * max are put in order to build a Range, and that Range configures the CronTimeDayOfMonth codec
 * that decodes the values.
 */
package app.schedule2

import app.connection.StateUpdate
import app.connection.WidgetScheduler
import app.core.mapRows
import app.model.Range
import app.model.RawSchedule
import app.model.WidgetContent
import app.thermostat.CronTimeDayOfMonth
import app.thermostat.EncodedData
import app.thermostat.ScheduleDataMapper
import ui2.ObjectRepository
import io.reactivex.Single
import logging.Logger
import kotlinx.coroutines.rx2.await

class ScheduleLoader(
    private val uiRepository: ObjectRepository,
    private val stateRepository: WidgetScheduler,
    private val scheduleDataMapper: ScheduleDataMapper,
) {

    private fun loadSchedules(
        row: WidgetContent,
    ): Single<EncodedData> =
        stateRepository.schedule(listOf(row))
            .collectInto(
                ArrayList<StateUpdate>(),
            ) { list, item -> list.add(item) }
            .doOnError { logFetchError(it) }
            .map { mapToSchedule(it) }


    private fun logFetchError(
        it: Throwable?,
    ) = Logger.log("featching data error $it")


    private fun mapToSchedule(it: MutableList<StateUpdate>) =
        scheduleDataMapper.parseEncodedData(it)

    /**
     * Puts reversed bounds in order; for example, min 30 and max 10 give Range(10, 30).
     */
    private fun EncodedData.toRange(): Range = if (min > max) {
        Range(max, min)
    } else Range(min, max)

    suspend fun getSchedule(id: Long): RawSchedule {
        val objFlow = uiRepository.getObjectSnapshot(id).await()
        // first() throws if mapRows returns no row.
        val row = listOf(objFlow).mapRows().first()
        val encoded = loadSchedules(row).await()
        val range = encoded.toRange()
        val eventRuleCodec = CronTimeDayOfMonth(range)

        return RawSchedule(
            minTemperature = range.min,
            maxTemperature = range.max,
            decodeValues = eventRuleCodec.decode(encoded.data),
            id,
        )

    }
}
