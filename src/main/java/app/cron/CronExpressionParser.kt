/*
 * Turns a space-separated cron string into an EventRuleDateTime by classifying its first five
 * fields in order. It also renders an EventRuleItem back into such a string. The parse and format
 * paths share no state.
 */
package app.cron

import app.event.model.EventRuleItem

object CronExpressionParser {

    private fun buildExpression(input: List<String>):EventRuleDateTime? {
            // Blank pieces left by repeated spaces are dropped, and fewer than five real fields
            // yields null.
            if (input.filter { s -> s.isNotBlank() }.size >= 5) {
                val fields = input.filter { s -> s.isNotBlank() }

                val cronField = CronField.parse(fields[0])
                val timeHours = CronTimeHours.parse(fields[1])
                val dayMonthMonthDayDate = CronDayMonthMonthDayDate.parse(fields[2])
                val dayMonthDate = CronDayMonthDate.parse(fields[3])
                val dayDate = CronDayDate.parse(fields[4])
                // An optional sixth field becomes special. Any fields after it appear only in the
                // full field list.
                val special = fields.getOrNull(5)
                return EventRuleDateTime(
                    cronField,
                    timeHours,
                    dayMonthMonthDayDate,
                    dayMonthDate,
                    dayDate,
                    fields,
                    special
                )
            }
            return null
    }

    fun parse(cron: String): EventRuleDateTime? {
        val parts = cron.split(" ")
        return buildExpression(parts)
    }

    fun format(ruleEvent: EventRuleItem): String {
        val time = ruleEvent.cronText.split(":")
        // The part after the colon is written first, so cronText "30:08" makes the result start
        // with "08 30".
        val hours = time[1]
        val minutes = time[0]
        val dayOfMonth = ruleEvent.cronData.dayOfMonth
        val month = ruleEvent.cronData.month
        val special =
            ruleEvent.cronData.special?.let { if (it.isNullOrBlank()) "" else " ".plus(it) } ?: ""
        // Seven or more days collapse to "*". Otherwise cronIds 1, 3, 5 render as "[1, 3, 5]" and
        // are stripped to "1,3,5".
        val weekdays = if (ruleEvent.days.size >= 7) "*" else {
            ruleEvent.days.map { d -> d.cronId.toString() }.toTypedArray().contentToString().trim()
                .replace("[", "")
                .replace("]", "").replace(", ", ",")
        }
        return "$hours $minutes ${dayOfMonth.value} ${month.value} $weekdays$special"
    }

}
