/*
 * Keeps scheduler entries in a ValueCache under the default key "EVE_DEF", creating a fresh
 * CronDataStore for each lookup and each added entry.
 */
package cron

import model.CluAttribute

data class EventSchedulerObjects(
    private val DEFAULT_NAME: String = "EVE_DEF"
) : ValueCache() {


    override fun getDefaultKey(): String {
        return DEFAULT_NAME
    }

    fun resolveAttribute(attr: CluAttribute): String {
        val provider = CronDataStore()
        return lookup(attr, provider)
    }

    fun addEntry(name: String, data: List<String>) {
        addData(name, data, CronDataStore())
    }

}
