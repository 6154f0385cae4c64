package schedule

/**
 * The hours a clock picker offers: AM picks a start hour (0 to 23), PM an end hour (1 to 24), so
 * an interval can end at midnight.
 */
enum class Meridiem(val displayTime: Array<String>) {
    AM(Array(24) { it.toString() }),
    PM(Array(24) { (it + 1).toString() })
}
