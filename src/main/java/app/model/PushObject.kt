/*
 * Identifies one object by cluName, objectName and objectType, tied to an interface by
 * interfaceId.
 */
package app.model

data class PushObject(
    val id: Long,
    val interfaceId: Long,
    val cluName: String,
    val objectName: String,
    val objectType: String
)
