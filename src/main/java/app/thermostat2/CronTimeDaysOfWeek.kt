package app.thermostat2

import android.widget.NumberPicker
import kotlin.math.roundToInt

/**
 * Drives a NumberPicker that offers whole degrees from a range's min to its max, and hands each
 * value the user picks to a listener.
 */
class CronTimeDaysOfWeek(private val picker: NumberPicker) {

    fun setup(min: Float, max: Float, degrees: Float, onValueChanged: (Float) -> Unit) {
        picker.minValue = min.roundToInt()
        picker.maxValue = max.roundToInt()
        picker.wrapSelectorWheel = false
        update(degrees)
        picker.setOnValueChangedListener { _, _, newVal ->
            onValueChanged(newVal.toFloat())
        }
    }

    /**
     * Shows a value without calling the listener; the picker keeps it within its bounds.
     */
    fun update(degrees: Float) {
        picker.value = degrees.roundToInt()
    }

    fun value(): Long = picker.value.toLong()
}
