/*
 * Classifies a cron minute field by the first marker found, checking "*" before "," before "-", so
 * "1-5,10" becomes a list. Single returns its text and All returns "*", while List and Range
 * return the Kotlin list string, e.g. "10,25" becomes "[10, 25]".
 */
package cron

sealed class CronTimeMinutes {

    companion object FACTORY {

        fun parse(value: String): CronTimeMinutes {
            if (value.contains("*")) {
                return CronTimeMinutesAll(value)
            }

            if (value.contains(",")) {
                return CronTimeMinutesList(value)
            }

            if (value.contains("-")) {
                return CronTimeMinutesRange(value)
            }

            return CronTimeMinutesSingle(value)
        }
    }

    abstract fun toCronString(): String

    data class CronTimeMinutesSingle(val value: String) : CronTimeMinutes() {
        override fun toCronString(): String {
            return value
        }
    }

    data class CronTimeMinutesList(val value: String) : CronTimeMinutes() {
        override fun toCronString(): String {
            return value.split(",").toString()
        }
    }

    data class CronTimeMinutesRange(val value: String) : CronTimeMinutes() {
        override fun toCronString(): String {
            return value.split("-").toString()
        }
    }

    data class CronTimeMinutesAll(private val value: String) : CronTimeMinutes() {
        override fun toCronString(): String {
            return "*"
        }

    }
}
