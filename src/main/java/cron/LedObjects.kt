/*
 * Fills a ValueCache with LED entries at construction and resolves or adds entries through a new
 * LedValues each time.
 */
package cron

import model.CluAttribute

data class LedObjects(
    private val DEFAULT_NAME: String = "LED_DEF"
) : ValueCache() {

    init {
        for (i in 0..20) {
            // Names are not zero-padded (i=5 gives "LED05", i=12 gives "LED012"), and the data
            // pairs slot "0" with "0.4" plus i, e.g. "0.45".
            addData("LED0${i}", listOf("0", "0.4$i"), LedValues())
        }
    }

    override fun getDefaultKey(): String {
        return DEFAULT_NAME
    }

    fun resolveAttribute(attr: CluAttribute): String {
        val provider = LedValues()
        return lookup(attr, provider)
    }

    fun addEntry(name: String, data: List<String>) {
        addData(name, data, LedValues())
    }

}
