package cron

import model.CluAttribute
import time.TimeProvider

/**
 * The demo schedulers: each keeps the values written to its attributes, and starts with a week
 * (attribute 2: seven days of 96 quarter-hour values) at 20 within its range 15 to 25 (attributes 3
 * and 4).
 */
class ScheduleObjects(private val timeProvider: TimeProvider) : ValueCache() {

    private fun scheduler() = IndexedValues(mapOf("1" to "20", "2" to WEEK, "3" to "15", "4" to "25"))

    override fun getDefaultKey(): String = "SCH_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, scheduler())

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, scheduler())
    }

    private companion object {
        /** Seven days (";") of 96 quarter-hour values (","), each 20. */
        val WEEK = List(7) { List(96) { "20" }.joinToString(",") }.joinToString(";")
    }
}
