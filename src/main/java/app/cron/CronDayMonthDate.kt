/*
 * Sorts the fourth cron field's text into an all, single, list or range variant. Every variant
 * keeps the raw text untouched as value, so the variant only labels its shape.
 */
package app.cron

/**
 * 4th param in CRON expression
 */
sealed class CronDayMonthDate {

    abstract val value: String

    data class CronDayMonthDateAll(override val value: String) : CronDayMonthDate() {
    }

    data class CronDayMonthDateSingle(override val value: String) : CronDayMonthDate() {
    }

    data class CronDayMonthDateList(override val value: String) : CronDayMonthDate() {
    }

    data class CronDayMonthDateRange(override val value: String) : CronDayMonthDate() {
    }

    companion object {
        /**
         * A star wins over a comma and a comma over a dash, so "1-3,6" becomes the list variant.
         */
        fun parse(value: String): CronDayMonthDate {
            if (value.contains("*")) {
                return CronDayMonthDateAll(value)
            }

            if (value.contains(",")) {
                return CronDayMonthDateList(value)
            }

            if (value.contains("-")) {
                return CronDayMonthDateRange(value)
            }
            return CronDayMonthDateSingle(value)
        }

    }
}
