/*
 * Loads a widget's schedule for display. It reads EncodedData through ThermostatScheduleReader and
 * decodes the string with CronTimeDayOfMonth over the stored bounds, giving a RawSchedule, or null
 * when the reader returns none.
 */
package app.thermostat

import app.model.Range
import app.model.RawSchedule

class ThermostatSheetLoader(
    private val fetchThermostatSheetDataUseCase: ThermostatScheduleReader
) {

    suspend fun load(id: Long): RawSchedule? {
        val encodedData = fetchThermostatSheetDataUseCase.readEncodedData(id)
        return if (encodedData == null) {
            null
        } else {
            val encoder = CronTimeDayOfMonth(Range(encodedData.min, encodedData.max))
            RawSchedule(encodedData.min, encodedData.max, encoder.decode(encodedData.data), id)
        }
    }

}
