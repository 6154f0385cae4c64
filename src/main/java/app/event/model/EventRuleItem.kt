package app.event.model

import app.cron.CronDayDate
import app.cron.CronExpressionParser
import app.cron.EventRuleDateTime
import app.cron.formatTime
import app.errors.ErrorException
import schedule.Weekday

/**
 * Data class that handles data about a individual event rule.
 *
 * @param ruleNumber The position of this rule on the list.
 * @param ruleKey Name of the event its triggering.
 * @param active Whether this event is on or off.
 * @param cronData Its Cron job, Crons hold time and date data that can be scheduled for tasks.
 * @param repeating If this event repeats automatically or show a notification that it has pass.
 * @param changed Whether this event has been changed.
 * @param description Description to describe his rule.
 */

class EventRuleItem(
    val ruleNumber: Int,
    val ruleKey: String,
    val active: Boolean,
    val cronData: EventRuleDateTime,
    val repeating: Boolean, // if true event not switch to off after activation
    var changed: Boolean = false,
    val description: String? = null
) {
    companion object {
        /***
         * Parses a raw event rule into an item.
         */
        fun parse(rule: String, rIndex: Int): EventRuleItem {
            // Expected shape is key,flag, "pattern". For example alarm,1, "x" gives key alarm,
            // active true and pattern x. Missing parts throw IndexOutOfBoundsException, and a
            // non-numeric flag throws NumberFormatException.
            val rp = rule.split(", \"")

            val ityp = rp[0].split(",")
            val keyAlias = ityp[0]
            val isActive = ityp[1].trim().toInt() == 1
            val cPattern = rp[1].replace("\"", "")
            val cron = CronExpressionParser.parse(cPattern)
            // An unparseable pattern throws ErrorException. Repeating is derived from the cron,
            // not read from the raw text.
            if (cron != null) return EventRuleItem(
                rIndex, keyAlias, isActive, cron, cron.simple
            )
            else throw ErrorException("wrong rule :$rule")
        }
    }

    //hide cron for UI
    val days: MutableSet<Weekday> = LinkedHashSet()
    var cronText: String = ""

    var selected: Boolean = false

    /**
     * The copy resets changed to false and drops description. Copied days replace the set that
     * init already filled from the same cron.
     */
    constructor(item: EventRuleItem) : this(
        item.ruleNumber,
        item.ruleKey,
        item.active,
        item.cronData,
        item.repeating,
        false
    ) {
        this.cronText = item.cronText
        this.days.clear()
        this.days.addAll(item.days)
    }

    constructor(item: EventRuleItem, i: Int) : this(
        item.ruleNumber,
        item.ruleKey,
        item.active,
        item.cronData,
        item.repeating,
        false,
        description = "$i"
    ) {
        this.cronText = item.cronText
        this.days.clear()
        this.days.addAll(item.days)
    }

    /***
     * Add Weekday data to the rule.
     */
    private fun addDaysById(d: List<Number>) {
        val list = mutableListOf<Weekday>()
        d.forEach {
            val day = it.toInt()
            // Cron day ids that match no Weekday are skipped silently.
            Weekday.values().firstOrNull { wd -> wd.cronId == day }?.let { wd -> list.add(wd) }
        }
        days.addAll(list)
    }

    /***
     * Finds what days the event is set.
     */
    private fun initDaysFromCron() {
        when (val dDate = cronData.daysOfWeek) {
            is CronDayDate.CronDayDateAll  -> {
                // Only this branch clears days first. The other branches add to what is already
                // there.
                days.clear()
                days.addAll(
                    arrayOf(
                        Weekday.MON,
                        Weekday.TUE,
                        Weekday.WED,
                        Weekday.THU,
                        Weekday.FRI,
                        Weekday.SAT,
                        Weekday.SUN
                    ).toList()
                )
            }
            is CronDayDate.CronDayDateList -> {
                addDaysById(dDate.toIntList())
            }
            is CronDayDate.CronDayDateRange -> {
                addDaysById(dDate.toIntRange())
            }
            is CronDayDate.CronDayDateSingle  -> {
                addDaysById(listOf(dDate.getSingleValue().toInt()))
            }
        }
    }

    /**
     * i is a Weekday ordinal, not a cronId, and out-of-range values throw. changed is set even
     * when the set does not change.
     */
    fun addDay(i: Int) {
        days.add(Weekday.values()[i])
        changed = true
    }

    fun removeDay(i: Int) {
        days.remove(Weekday.values()[i])
        changed = true
    }

    /**
     * This must stay below the days and cronText declarations, because property initializers and
     * init blocks run in textual order. Secondary constructor bodies run after it and overwrite
     * cronText.
     */
    init {
        initDaysFromCron()
        cronText = "${cronData.hours.toCronString()}:${cronData.minutes.expression()}".formatTime()
    }

    /**
     * Ignores active, cronData, repeating, changed, selected and description. Days compare as
     * sets, so order does not matter.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as EventRuleItem

        if (ruleNumber != other.ruleNumber) return false
        if (ruleKey != other.ruleKey) return false
        if (cronText != other.cronText) return false
        if (!days.containsAll(other.days)) return false
        if (other.days.size != days.size) return false

        return true
    }

    /**
     * The hash depends on days, so changing days alters the hash of an item held in a hash-based
     * collection.
     */
    override fun hashCode(): Int {
        var result = ruleNumber
        result = 31 * result + ruleKey.hashCode()
        result = 31 * result + days.hashCode()
        return result
    }
}
