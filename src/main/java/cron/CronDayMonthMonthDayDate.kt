/*
 * Keeps the third cron field, which CronParser reads as the day of month, tagged by the separator
 * that create finds. No case parses or checks numbers. getValue hands back the stored text, and
 * CronParser.format writes it straight into its output, so any parsed text comes back unchanged,
 * even if it is not valid.
 */
package cron

sealed class CronDayMonthMonthDayDate {
    abstract fun getValue(): String

    data class CronDayMonthMonthDayDateAll(private val value: String) : CronDayMonthMonthDayDate() {
        override fun getValue(): String {
            return value
        }
    }

    data class CronDayMonthMonthDayDateSingle(private val value: String) : CronDayMonthMonthDayDate() {
        override fun getValue(): String {
            return value
        }
    }

    data class CronDayMonthMonthDayDateList(private val value: String) : CronDayMonthMonthDayDate() {
        override fun getValue(): String {
            return value
        }
    }

    data class CronDayMonthMonthDayDateRange(private val value: String) : CronDayMonthMonthDayDate() {
        override fun getValue(): String {
            return value
        }
    }

    companion object {
        // "*" is checked before ",", and "," before "-"; anything else is a single value
        fun create(value: String): CronDayMonthMonthDayDate {
            return if (value.contains("*")) CronDayMonthMonthDayDateAll(value)
            else if (value.contains(",")) CronDayMonthMonthDayDateList(value)
            else if (value.contains("-")) CronDayMonthMonthDayDateRange(value)
            else CronDayMonthMonthDayDateSingle(value)
        }
    }
}
