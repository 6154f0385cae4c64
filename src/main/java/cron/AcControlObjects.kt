package cron

import model.CluAttribute

/**
 * The demo air-conditioning controllers: each keeps the values written to its attributes, and
 * starts connected (status, attribute 6, is 1) in a 24 degree room, cooling (mode 1) with automatic
 * fan speed and louver position; it supports every work mode, fan speed and louver position
 * (attributes 7, 8 and 9).
 */
class AcControlObjects : ValueCache() {

    private fun unit() = IndexedValues(
        mapOf(
            "6" to "1", "5" to "24.0", "2" to "22.0", "1" to "1", "3" to "5", "4" to "1",
            "7" to "1,2,3,4,5", "8" to "0,1,2,3,4,5", "9" to "1,2,3,4,5,6,7",
        )
    )

    override fun getDefaultKey(): String = "ACC_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, unit())

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, unit())
    }
}
