/*
 * Pre-registers dimmer entries DIM00 through DIM020 in the inherited cache, each with a fresh
 * SimpleStore, and passes lookups and new entries through.
 */
package cron

import model.CluAttribute

data class DimmerObjects(private val DEFAULT_NAME: String = "DIM_DEF") : ValueCache() {

    init {
        for (i in 0..20) {
            super.addData("DIM0$i", listOf("0", "0.4$i"), SimpleStore())
        }

    }

    override fun getDefaultKey(): String {
        return DEFAULT_NAME
    }

    fun getDimmerValue(attr: CluAttribute): String {
        return super.lookup(attr, SimpleStore())
    }

    fun setDimmerValues(name: String, data: List<String>) {
        super.addData(name, data, SimpleStore())
    }
}
