/*
 * Sorts one cron field's text into an all, list, range or single variant, keyed only on the
 * characters it contains. The list and range variants can expand their text into integers.
 */
package app.cron

/**
 * 5th param in CRON expression
 */
sealed class CronDayDate {


    data class CronDayDateAll(private val value: String) : CronDayDate() {
    }

    data class CronDayDateSingle(val value: String) : CronDayDate() {
        fun getSingleValue(): String {
            return value
        }
    }

    data class CronDayDateList(val value: String) : CronDayDate() {
        fun toIntList(): List<Int> {
            return value.split(",").map { s -> s.toInt() }
        }
    }

    data class CronDayDateRange(val value: String) : CronDayDate() {

        fun toIntRange(): List<Int> {
            val elements = value.split("-").map { s -> s.replace("\"", "").trim().toInt() }

            // The range is inclusive, so "2 - 4" trims to 2 and 4 and yields [2, 3, 4]. A start
            // above the end gives an empty list.
            return IntRange(elements[0], elements[1]).toList()
        }
    }

    companion object {
        fun parse(value: String): CronDayDate {
            if (value.contains("*")) {
                return CronDayDateAll(value)
            }

            if (value.contains(",")) {
                return CronDayDateList(value)
            }

            if (value.contains("-")) {
                return CronDayDateRange(value)
            }
            return CronDayDateSingle(value)
        }

    }

}
