package time

/** The clock of the demo controller. */
class TimeProvider {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
