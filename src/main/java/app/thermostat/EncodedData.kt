/*
 * Carries a schedule's temperature bounds alongside its still-encoded schedule string.
 */
package app.thermostat

data class EncodedData(
    val min: Float,
    val max: Float,
    val data: String
)
