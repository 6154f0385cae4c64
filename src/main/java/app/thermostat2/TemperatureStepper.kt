package app.thermostat2

import app.core.roundToHalf

/**
 * Holds the target temperature that the sheet's +/- buttons change, and when the user last changed
 * it, so that a controller value arriving just after a tap does not overwrite the user's choice.
 */
class TemperatureStepper(private val step: Float = 0.5f) {
    var value: Float? = null
        private set

    /**
     * Time in millis of the user's last change; null until the user changes the value.
     */
    var lastUpdate: Long? = null
        private set

    /**
     * Shows a value from the controller; it does not count as a user change.
     */
    fun setValue(degrees: Float) {
        value = degrees.roundToHalf()
    }

    /**
     * Moves the value by the given number of steps, e.g. -1 for one step down; null while no
     * value is known.
     */
    fun change(steps: Int, nowMillis: Long): Float? {
        val current = value ?: return null
        val next = current + steps * step
        value = next
        lastUpdate = nowMillis
        return next
    }
}
