/*
 * Schedule with temperature bounds and rows of decoded values; only id can be reassigned.
 */
package app.model

data class RawSchedule(
    val minTemperature: Float,
    val maxTemperature: Float,
    val decodeValues: List<FloatArray>,
    var id: Long
)
