/*
 * Sorts one minute field of a cron string into one of four subtypes by the characters it contains,
 * and each subtype builds its own expression text from the raw value.
 */
package app.cron

sealed class CronField {

    abstract fun expression(): String

    companion object {
        fun parse(value: String): CronField =
            when {
                // The checks run in this order, so a value with a star is All even if it has
                // commas, and "1,3-5" becomes a List, not a Range.
                value.contains("*") -> CronTimeMinutesAll(value)
                value.contains(",") -> CronTimeMinutesList(value)
                value.contains("-") -> CronTimeMinutesRange(value)
                else -> CronTimeMinutesSingle(value)
            }
    }

    data class CronTimeMinutesAll(private val value: String) : CronField() {
        override fun expression() = "*"
    }

    data class CronTimeMinutesList(val value: String) : CronField() {
        override fun expression() = "${value.split(",")}"
    }

    data class CronTimeMinutesRange(val value: String) : CronField() {
        override fun expression() = "${value.split("-")}"
    }

    data class CronTimeMinutesSingle(val value: String) : CronField() {
        override fun expression() = value
    }
}
