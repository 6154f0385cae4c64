/*
 * Wraps the fourth cron field, which CronParser reads as the month, in one of four cases chosen by
 * create. Each case keeps the original text and returns it unchanged from getValue.
 * CronParser.format therefore writes the field back exactly as it was parsed, and the case only
 * records which separator matched.
 */
package cron

sealed class CronDayMonthDate {
    /**
     * Every case returns the raw field text, never a parsed number.
     */
    abstract fun getValue(): String

    data class CronDayMonthDateAll(private val value: String) : CronDayMonthDate() {
        override fun getValue(): String {
            return value
        }
    }

    data class CronDayMonthDateSingle(private val value: String) : CronDayMonthDate() {

        override fun getValue(): String {
            return value
        }
    }

    data class CronDayMonthDateList(private val value: String) : CronDayMonthDate() {
        override fun getValue(): String {
            return value
        }
    }

    data class CronDayMonthDateRange(private val value: String) : CronDayMonthDate() {
        override fun getValue(): String {
            return value
        }
    }

    companion object {
        // "*" is checked before ",", and "," before "-"; anything else is a single value
        fun create(value: String): CronDayMonthDate {
            // A mixed value such as "1-3,5" becomes a list, because the comma test runs before the
            // dash test.
            return if (value.contains("*")) CronDayMonthDateAll(value)
            else if (value.contains(",")) CronDayMonthDateList(value)
            else if (value.contains("-")) CronDayMonthDateRange(value)
            else CronDayMonthDateSingle(value)
        }
    }
}
