package cron

import time.TimeProvider

/**
 * A demo thermostat. Its attributes are those of ParameterId; the current temperature follows the
 * point value by 0.1 degree a minute. Its week (DATA: seven days of 96 quarter-hour values, as
 * app.thermostat.CronTimeDayOfMonth reads them) is 18.0 at night and 21.0 from 06:00 to 22:00.
 */
class ThermostatDevice(private val timeProvider: TimeProvider) : ValueProvider {
    private val values = IndexedValues(
        mapOf(
            ParameterId.POINT_VALUE.id.toString() to "21.0",
            ParameterId.STATE.id.toString() to "1",
            ParameterId.MODE.id.toString() to "0",
            ParameterId.MIN_TEMP.id.toString() to "5.0",
            ParameterId.MAX_TEMP.id.toString() to "35.0",
            ParameterId.DATA.id.toString() to List(7) { List(96) { if (it in 24 until 88) "21.0" else "18.0" }.joinToString(",") }.joinToString(";"),
        )
    )
    private var currentTemp = 20.0
    private var lastUpdate = timeProvider.currentTimeMillis()

    private fun pointValue(): Double = values.getValue(ParameterId.POINT_VALUE.id.toString()).toDouble()

    private fun updateCurrentTemp() {
        val now = timeProvider.currentTimeMillis()
        val step = (now - lastUpdate) / 60_000.0 * 0.1
        lastUpdate = now
        val target = pointValue()
        currentTemp = if (currentTemp < target) minOf(target, currentTemp + step) else maxOf(target, currentTemp - step)
    }

    override fun getValue(index: String): String {
        updateCurrentTemp()
        return when (index.trim().toIntOrNull()) {
            ParameterId.TARGET_TEMP.id -> pointValue().toString()
            ParameterId.CURRENT_TEMP.id -> "%.1f".format(java.util.Locale.ROOT, currentTemp)
            // Heating while the room is colder than the point value.
            ParameterId.OPERATION_STATE.id -> if (currentTemp < pointValue()) "1" else "0"
            else -> values.getValue(index.trim())
        }
    }

    override fun submitValues(data: List<String>) {
        updateCurrentTemp()
        values.submitValues(data)
    }
}
