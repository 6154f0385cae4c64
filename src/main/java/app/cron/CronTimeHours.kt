/*
 * Sorts the hours field's text into an all, single, list or range variant. Each variant turns
 * itself back into text through toCronString.
 */
package app.cron

/**
 * 2nd param in CRON expression
 */
sealed class CronTimeHours {

    data class CronTimeHoursAll(private val value: String) : CronTimeHours() {
        override fun toCronString(): String {
            return "*"
        }
    }

    data class CronTimeHoursSingle(val value: String) : CronTimeHours() {

        override fun toCronString(): String {
            return value
        }
    }

    data class CronTimeHoursList(val value: String) : CronTimeHours() {
        override fun toCronString(): String {
            // This returns Kotlin's list rendering, so "1,5" gives "[1, 5]".
            return value.split(",").toString()
        }
    }

    data class CronTimeHoursRange(val value: String) : CronTimeHours() {
        override fun toCronString(): String {
            // "8-17" gives "[8, 17]", the same list form the list variant uses.
            return value.split("-").toString()
        }
    }

    abstract fun toCronString(): String

    companion object {
        /**
         * The precedence matches the other fields: star first, then comma, then dash.
         */
        fun parse(value: String): CronTimeHours {
            if (value.contains("*")) {
                return CronTimeHoursAll(value)
            }

            if (value.contains(",")) {
                return CronTimeHoursList(value)
            }

            if (value.contains("-")) {
                return CronTimeHoursRange(value)
            }
            return CronTimeHoursSingle(value)
        }

    }
}
