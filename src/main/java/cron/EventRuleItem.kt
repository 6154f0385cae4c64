/*
 * Builds one catalog rule from its `id, flag, "cron"` text and derives a weekday set and a time
 * key from the parsed cron. The parse position becomes cronId. Equality and hashing use only
 * timeKey and days, so rules at the same time on the same weekdays count as duplicates whatever
 * their id or selection.
 */
package cron

import cf.toTimeKey

class EventRuleItem(
    private val cronId: Int,
    val id: String,
    var isSelected: Boolean,
    val cronData: EventRuleDateTime,
    private val plain: Boolean,
    private var flagged: Boolean = false,
    private val description: String? = null
) {

    companion object Factory {
        fun parse(rule: String, i: Int): EventRuleItem {
            // eg.
            // "{0, 1, "10,25,40,50 17-23 * 11 1-5"},{1, 1, 30 0 * * *}}"
            val maybeCluster = rule.split(", \"")
            // E.g. `0, 1, "30 8 * * *"` splits into "0, 1" and the cron text. Without `, "` the
            // later index throws instead of a CronException. The id is not trimmed, so leading
            // spaces stay in it.
            val cluster = maybeCluster[0].split(",")
            val ruleId = cluster[0] // "0"
            val isSelected = cluster[1].trim().toInt() == 1 // "1"

            val maybeCron: EventRuleDateTime? = CronParser.parse(maybeCluster[1].replace("\"", ""))
            // "10,25,40,50 17-23 * 11 1-5"}
            if (maybeCron == null) {
                throw CronException("wrong rule :$rule")
            }

            val isPlain = maybeCron.isPlain

            return EventRuleItem(i, ruleId, isSelected, maybeCron, isPlain)
        }
    }

    /**
     * Declared above init so that the set exists when initDays fills it.
     */
    val days = mutableSetOf<WeekDay>()

    var timeKey: String = ""
        private set

    init {
        initDays()
        val time2Key = cronData.hours.getText() + ":" + cronData.minutes.toCronString()
        timeKey = time2Key.toTimeKey()
    }

    private fun addDaysByIds(list: List<Number>) {
        // Numbers that match no WeekDay cronId are dropped.
        val mappedDays = list.mapNotNull { numVal -> WeekDay.values().find { it.cronId == numVal.toInt() } }
        days.addAll( mappedDays )
    }

    private fun initDays() {
        when(val day = cronData.daysOfWeek) {
            is CronDayDate.CronDayDateAll -> {
                days.clear()
                days.addAll(listOf(
                    WeekDay.MON, WeekDay.TUE, WeekDay.WED, WeekDay.THU, WeekDay.FRI, WeekDay.SAT, WeekDay.SUN
                ))
            }
            is CronDayDate.CronDayDateList -> addDaysByIds(day.values)
            is CronDayDate.CronDayDateRange -> addDaysByIds(day.range)
            is CronDayDate.CronDayDateSingle -> addDaysByIds(listOf(day.getText().toInt()))
        }

    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false

        other as EventRuleItem

        if (this.timeKey != other.timeKey) {
            return false
        }

        return days == other.days
    }

    override fun hashCode(): Int {
        var result = timeKey.hashCode()
        result = 31 * result + days.hashCode()
        return result
    }


}
