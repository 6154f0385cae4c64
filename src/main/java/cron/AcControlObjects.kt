package cron

import model.CluAttribute

/**
 * The demo air-conditioning controllers: each keeps the values written to its attributes, and
 * starts connected (status, attribute 6, is 1) in a 24 degree room.
 */
class AcControlObjects : ValueCache() {

    private fun unit() = IndexedValues(mapOf("6" to "1", "5" to "24.0", "2" to "22.0"))

    override fun getDefaultKey(): String = "ACC_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, unit())

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, unit())
    }
}
