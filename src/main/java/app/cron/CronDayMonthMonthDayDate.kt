/*
 * Labels the third cron field's text as all, single, list or range through parse. Each variant
 * stores the unchanged text in value and adds no behaviour of its own.
 */
package app.cron

/**
 * 3rd param in CRON expression
 */
sealed class CronDayMonthMonthDayDate {

    abstract val value: String

    data class CronDayMonthMonthDayDateAll(override val value: String) : CronDayMonthMonthDayDate() {
    }

    data class CronDayMonthMonthDayDateSingle(override val value: String) : CronDayMonthMonthDayDate() {
    }

    data class CronDayMonthMonthDayDateList(override val value: String) : CronDayMonthMonthDayDate() {
    }

    data class CronDayMonthMonthDayDateRange(override val value: String) : CronDayMonthMonthDayDate() {
    }

    companion object {
        /**
         * Anything not caught by the star, comma or dash tests, including blank text, becomes the
         * single variant.
         */
        fun parse(value: String): CronDayMonthMonthDayDate {
            if (value.contains("*")) {
                return CronDayMonthMonthDayDateAll(value)
            }

            if (value.contains(",")) {
                return CronDayMonthMonthDayDateList(value)
            }

            if (value.contains("-")) {
                return CronDayMonthMonthDayDateRange(value)
            }
            return CronDayMonthMonthDayDateSingle(value)
        }

    }
}
