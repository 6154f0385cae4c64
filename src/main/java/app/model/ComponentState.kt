/*
 * Locates a component's value source; variables match on index alone.
 */
package app.model

data class ComponentState(
    val callType: ReferenceType,
    val cluId: Long?,
    val objectName: String,
    val index: String,
    val objectId: String?,
    val featureId: String?
)
