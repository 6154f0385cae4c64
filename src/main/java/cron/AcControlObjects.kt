package cron

import model.CluAttribute

/** The demo air-conditioning controllers: each keeps the values written to its attributes. */
class AcControlObjects : ValueCache() {

    override fun getDefaultKey(): String = "ACC_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, IndexedValues())

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, IndexedValues())
    }
}
