package app.schedule.model

import weekly.WeeklyValues

data class RawTemperatureData(
    val minTemperature: Float,
    val maxTemperature: Float,
    val temperatureValues: List<FloatArray>
) {
    /**
     * From a draft's (min, max, days) triple; list elements are not checked.
     */
    constructor(triple: WeeklyValues) : this(
        (triple.first as Number).toFloat(),
        (triple.second as Number).toFloat(),
        triple.third as List<FloatArray>
    )
}
