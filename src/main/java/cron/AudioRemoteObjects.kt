package cron

import model.CluAttribute

/**
 * The demo audio remote controls: each keeps the values written to its attributes, and starts with
 * a track (title, attribute 0; artist, attribute 1).
 */
class AudioRemoteObjects : ValueCache() {

    private fun player() = IndexedValues(mapOf("0" to "Demo track", "1" to "Demo artist"))

    override fun getDefaultKey(): String = "AUD_DEF"

    fun readAttribute(attr: CluAttribute): String = lookup(attr, player())

    fun storeAttribute(name: String, data: List<String>) {
        addData(name, data, player())
    }
}
