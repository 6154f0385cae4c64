package cron

import model.CluAttribute

/** The demo audio remote controls: each keeps the values written to its attributes. */
class AudioRemoteObjects : ValueCache() {

    override fun getDefaultKey(): String = "AUD_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, IndexedValues())

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, IndexedValues())
    }
}
