/*
 * Ties a widget to a CLU object; currentValue, objectId and featureId are mutable, and all four
 * trailing strings default to empty.
 */
package app.model

data class CluObjectData(
    val id: Long,
    val widgetId: Long,
    val callType: ReferenceType,
    val cluId: Long?,
    val objectName: String,
    val index: String,
    val valueName: String = "",
    var currentValue: String = "",
    var objectId: String = "",
    var featureId: String = ""
)
