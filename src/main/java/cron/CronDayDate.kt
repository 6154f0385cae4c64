/*
 * Sorts one cron field into an all, single, list or range case by the separator found, and
 * CronParser uses it for the fifth field. List and range parse numbers on every property read, not
 * when the case is built.
 */
package cron

sealed class CronDayDate {
    data class CronDayDateAll(private val value: String) : CronDayDate()
    data class CronDayDateSingle(val value: String) : CronDayDate() {
        fun getText(): String {
            return value
        }
    }

    data class CronDayDateList(val value: String) : CronDayDate() {
        /**
         * Each read splits the text again: "1,3,5" gives [1, 3, 5]. A piece that is not a number
         * throws NumberFormatException.
         */
        val values: List<Int>
            get() = value.split(",").map { it.toInt() }
    }

    data class CronDayDateRange(val value: String) : CronDayDate() {
        /**
         * Quotes and spaces are stripped from each side, so "2 - 4" gives [2, 3, 4]. A start above
         * the end gives an empty list.
         */
        val range: List<Int>
            get() = value.split("-").map { it.replace("\"", "").trim().toInt() }.run {
                IntRange(this[0], this[1])
            }.toList()
    }

    companion object {
        // "*" is checked before ",", and "," before "-"; anything else is a single value
        fun create(value: String): CronDayDate {
            return if (value.contains("*")) CronDayDateAll(value)
            else if (value.contains(",")) CronDayDateList(value)
            else if (value.contains("-")) CronDayDateRange(value)
            else CronDayDateSingle(value)
        }
    }
}
