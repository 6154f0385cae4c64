package cron

/**
 * Values of one demo object by attribute index: a submission of index and value sets that index,
 * and an index never set reads "0". A quoted text value keeps its commas, which the request's
 * parser split at, and loses its quotes. A whole number is kept as the controller reports it,
 * without decimals: "2.0" reads "2".
 */
class IndexedValues(initial: Map<String, String> = emptyMap()) : ValueProvider {
    private val values = initial.toMutableMap()

    override fun getValue(index: String): String = values[index] ?: "0"

    override fun submitValues(data: List<String>) {
        if (data.size < 2) return
        values[data[0].trim()] = data.drop(1).joinToString(",").trim().removeSurrounding("\"").let { v -> v.toDoubleOrNull()?.takeIf { it % 1.0 == 0.0 }?.toLong()?.toString() ?: v }
    }
}
