package app.schedule.model

import qr.u_2

data class RawTemperatureData(
    val minTemperature: Float,
    val maxTemperature: Float,
    val temperatureValues: List<Float>
) {
    /**
     * Throws unless d() and e() return Numbers; list elements are not checked.
     */
    constructor(triple: u_2) : this(
        (triple.d() as Number).toFloat(),
        (triple.e() as Number).toFloat(),
        triple.f() as List<Float>
    )
}
