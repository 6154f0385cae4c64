/*
 * Converts between cron text and EventRuleDateTime. parse builds the field types from the
 * non-blank pieces and keeps the cleaned list and any sixth piece as special. format rebuilds the
 * text from an EventRuleItem's timeKey and days and its stored field text.
 */
package cron

object CronParser {
    private fun parseParts(list: List<String>): EventRuleDateTime? {
        val values = list
            .filter { it.isNotBlank() }

        // With fewer than five non-blank pieces the method returns null instead of throwing.
        // Pieces after the sixth survive only in values.
        if (values.size < 5) return null

        val minutes = CronTimeMinutes.parse(values[0])
        val hours = CronTimeHours.create(values[1])
        val dayOfMonth = CronDayMonthMonthDayDate.create(values[2])
        val month = CronDayMonthDate.create(values[3])
        val dayOfWeek = CronDayDate.create(values[4])
        val special: String? = values.getOrNull(5)

        return EventRuleDateTime(minutes, hours, dayOfMonth, month, dayOfWeek, values, special)
    }

    // Fields are space separated: minute hour day-of-month month days [special]
    fun parse(cron: String): EventRuleDateTime? {
        return parseParts(cron.split(" "))
    }

    fun format(ruleEvent: EventRuleItem): String {
        // timeKey is read as "hour:minute", so "09:30" gives hour 09 and minute 30. Without a
        // colon, split[1] throws.
        val split = ruleEvent.timeKey.split(":")
        val minute = split[1]
        val hour = split[0]
        val dayMonth = ruleEvent.cronData.dayOfMonth
        val dayMonthVal = ruleEvent.cronData.month
        val dayVal = ruleEvent.cronData.special.run {
            if (isNullOrBlank()) "" else " ${ruleEvent.cronData.special}"
        }
        // Seven or more days become "*". Otherwise ids 1, 3, 6 print as "[1, 3, 6]", and removing
        // the brackets and ", " leaves "1,3,6".
        val days = if (ruleEvent.days.size >= 7) {
            "*"
        } else {
            // "1,3,6"
            ruleEvent.days
                .map {
                    it.cronId.toString()
                }
                .toTypedArray().contentToString().trim()
                .replace("[", "")
                .replace("]", "")
                .replace(", ", ",")
        }

        return "$minute $hour ${dayMonth.getValue()} ${dayMonthVal.getValue()} $days${dayVal}"
    }
}
