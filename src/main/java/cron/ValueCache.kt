package cron

import model.CluAttribute

abstract class ValueCache {
    /**
     * LinkedHashMap keeps insertion order, so getValues lists names in first-seen order.
     */
    private val values = LinkedHashMap<String, ValueProvider>()

    abstract fun getDefaultKey(): String

    // An attribute without a name falls back to the default key; the first provider stored under a key is kept
    protected fun lookup(attr: CluAttribute, defauleObj: ValueProvider): String {
        return values.getOrPut(attr.objectName ?: getDefaultKey()) { defauleObj }.getValue(attr.index)
    }

    fun getValues(): Map<String, ValueProvider> {
        return this.values
    }

    /**
     * defauleObj is stored only for a new name. An existing provider receives the data instead.
     */
    protected fun addData(name: String, data: List<String>, defauleObj: ValueProvider) {
        values.getOrPut(name) { defauleObj }.submitValues(data)
    }

}
