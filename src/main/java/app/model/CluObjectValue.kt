/*
 * Holds a widget's value as both text and number and reads it as a boolean.
 */
package app.model

data class CluObjectValue(
    val id: Long,
    val widgetId: Long,
    val cluId: Long? = null,
    var textValue: String = "",
    var numberValue: Float = 0f,
) {
    /**
     * Text "true" or "false" in any case wins; otherwise 1.7 truncates to 1 and gives true, while
     * 0.5 gives false.
     */
    val booleanValue: Boolean
        get() = when {
            textValue.lowercase() == "true" -> true
            textValue.lowercase() == "false" -> false
            else -> numberValue.toInt() == 1
        }
}
