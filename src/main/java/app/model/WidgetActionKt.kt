/*
 * Converts a WidgetAction into an Action in two ways, filling a placeholder from a coded option or
 * setting the value outright; both copy the same fields and drop widgetId, paramId and paramType.
 */
package app.model

import app.connection.CodedOption

fun WidgetAction.bindValue(codedOption: CodedOption? = null): Action {
    // Puts the option's code in place of the "$value$" placeholder, if there is an option
    val value = codedOption?.let { this.value?.replace("\$value\$", it.code.toString(), false) } ?: this.value
    return Action(
        id = id,
        componentId = componentId,
        cluId = cluId,
        callType = callType,
        event = event,
        objectName = objectName,
        index = index,
        value = value,
        methodId = methodId,
        objectId = objectId,
        featureId = featureId
    )
}
/**
 * Ignores the stored value entirely, so a call with no argument yields an Action whose value is
 * null.
 */
fun WidgetAction.withValue(value: String? = null): Action {
    return Action(
        id = id,
        componentId = componentId,
        cluId = cluId,
        callType = callType,
        event = event,
        objectName = objectName,
        index = index,
        value = value,
        methodId = methodId,
        objectId = objectId,
        featureId = featureId
    )
}
