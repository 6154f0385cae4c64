package app.model

/**
 * A null receiver is invalid, as is objectName or index "EMPTY".
 */
fun CluObjectData?.isInvalid(): Boolean {
    return this?.objectName == "EMPTY" || this?.index == "EMPTY" || this == null
}

/**
 * objectId becomes methodId; valueName and currentValue are dropped.
 */
fun CluObjectData.toPayload(): ComponentState {
    return ComponentState(
        paramKind = callType,
        cluId = cluId,
        objectName = objectName,
        index = index,
        methodId = objectId,
        featureId = featureId
    )
}
