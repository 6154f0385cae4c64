package cron

/**
 * Plain values of the demo controller: variables set with setVar and objects of no known family,
 * by name. A name never set reads "0".
 */
class StateStore {
    private val values = LinkedHashMap<String, String>()

    fun getValueFor(name: String): String = values[name] ?: "0"

    /**
     * Without a key, data holds the name and the value (setVar("x", 1)); with one, the value
     * follows the attribute index (OBJ:set(0, 1)).
     */
    fun storeValue(data: List<String>, cluKey: String?) {
        val name = (cluKey ?: data[0]).trim().removeSurrounding("\"")
        val value = data.getOrNull(1)?.trim() ?: return
        values[name] = value
    }

    /** Sets every light, LIG01 and so on, to 0. */
    fun turnOffLights() {
        values.keys.filter { it.startsWith("LIG") }.forEach { values[it] = "0" }
    }
}
