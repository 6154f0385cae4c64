package cron

import model.CluAttribute
import java.util.Calendar
import time.TimeProvider

/**
 * The demo schedulers: each keeps the values written to its attributes, and starts with a week
 * (attribute 2: seven days, Sunday first, of 96 quarter-hour values) at 20 within its range 15 to 25
 * (attributes 3 and 4). Its value (attribute 1) is the week's value at the current quarter hour.
 */
class ScheduleObjects(private val timeProvider: TimeProvider) : ValueCache() {

    private fun scheduler() = IndexedValues(mapOf("1" to "20", "2" to WEEK, "3" to "15", "4" to "25"))

    override fun getDefaultKey(): String = "SCH_DEF"

    fun readAttribute(attr: CluAttribute): String =
        if (attr.index == "1") valueNow(lookup(attr.copy(index = "2"), scheduler())) ?: lookup(attr, scheduler())
        else lookup(attr, scheduler())

    /** The week's value at this quarter hour, or null when the week does not hold one. */
    private fun valueNow(week: String): String? {
        val now = Calendar.getInstance().apply { timeInMillis = timeProvider.currentTimeMillis() }
        val slot = now.get(Calendar.HOUR_OF_DAY) * 4 + now.get(Calendar.MINUTE) / 15
        return week.split(";").getOrNull(now.get(Calendar.DAY_OF_WEEK) - 1)?.split(",")?.getOrNull(slot)?.trim()
    }

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, scheduler())
    }

    private companion object {
        /** Seven days (";") of 96 quarter-hour values (","), each 20. */
        val WEEK = List(7) { List(96) { "20" }.joinToString(",") }.joinToString(";")
    }
}
