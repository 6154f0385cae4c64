/*
 * Derives picker bounds from a Celsius unit, with fallbacks for when the max does not exceed the
 * min.
 */
package app.schedule.model

fun PickerUnit.TemperatureUnit.Celsius.coerceMaxTemperature(): Float {
    return if (maxTemperature <= minTemperature) {
        // With max 5 and min 8 this gives 8; with max -5 and min -3 it gives 0.
        if (minTemperature < 0f) 0f
        else minTemperature
    } else maxTemperature
}

fun PickerUnit.TemperatureUnit.Celsius.coerceMinTemperature(): Float {
    return if (minTemperature < 0f) 0f
    else if (maxTemperature <= minTemperature) maxTemperature
    else minTemperature
}
