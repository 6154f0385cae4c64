package cron

import model.CluAttribute
import time.TimeProvider

/** The demo schedulers: each keeps the values written to its attributes. */
class ScheduleObjects(private val timeProvider: TimeProvider) : ValueCache() {

    override fun getDefaultKey(): String = "SCH_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, IndexedValues())

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, IndexedValues())
    }
}
