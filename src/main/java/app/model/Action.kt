/*
 * Immutable record of an action tied to a component, naming the event, call type and target
 * object, with nullable optional fields.
 */
package app.model

data class Action(
    val id: Long,
    val componentId: Long,
    val cluId: Long?,
    val callType: ParamKind,
    val event: ClickState,
    val objectName: String,
    val index: String?,
    val value: String?,
    val methodId: String?,
    val objectId: String?,
    val featureId: String?
)
