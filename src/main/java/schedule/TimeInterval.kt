/*
 * Marks a span of minutes within a day and carries its value; marked is a mutable flag that
 * neither equality nor hashing uses.
 */
package schedule

data class TimeInterval(
    val startTime: Int,
    val endTime: Int,
    val itemValues: Number
    ) {

    var marked:Boolean = false

    fun withItemValues(temp: Number) = TimeInterval(startTime, endTime, temp)

    override fun equals(other: Any?): Boolean {
        if (other?.javaClass != TimeInterval::class.java) return false

        other as TimeInterval

        if(startTime != other.startTime)
            return false

        if(endTime != other.endTime)
            return false

        // Compares values with the Number's equals, so Int 20 and Float 20f are not equal.
        if(itemValues != other.itemValues)
            return false

        return true
    }

    override fun hashCode(): Int {
        // Uses start and end only, so intervals that differ just in value collide.
        return startTime * 31 + endTime
    }

    override fun toString(): String {
        return "ValueAndTime(startTime=$startTime, endTime=$endTime, itemValues=$itemValues)"
    }
}
