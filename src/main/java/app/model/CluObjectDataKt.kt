/*
 * Extension helpers that check whether widget object data is usable and turn it into a
 * ComponentState payload.
 */
package app.model

fun CluObjectData?.isInvalid(): Boolean {
    // Null data, or an objectName or index equal to the text "EMPTY", counts as invalid.
    return this?.objectName == "EMPTY" || this?.index == "EMPTY" || this == null
}

/**
 * valueName and currentValue are dropped.
 */
fun CluObjectData.toPayload(): ComponentState {
    return ComponentState(
        callType = callType,
        cluId = cluId,
        objectName = objectName,
        index = index,
        objectId = objectId,
        featureId = featureId
    )
}
