/*
 * Represents a span of minutes at one temperature. Equality covers all three constructor fields,
 * the hash uses only the times, and marked is in neither.
 */
package app.schedule.model

data class TimedTemperature(
    val startTime: Int,
    val endTime: Int,
    val temperature: Float
) {

    var marked: Boolean = false

    /**
     * marked is not carried over, so the copy starts unmarked.
     */
    fun withTemperature(temperature: Float): TimedTemperature =
        TimedTemperature(startTime, endTime, temperature)

    // The temperature is not part of the hash
    override fun hashCode(): Int {
        var result = startTime
        result = 31 * result + endTime
        return result
    }

    override fun toString(): String {
        return "ValueAndTime(startTime=$startTime, endTime=$endTime, temperature=$temperature)"
    }
}
