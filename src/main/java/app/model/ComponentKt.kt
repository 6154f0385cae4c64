package app.model

import model.ComponentValue

/**
 * Rows are numbered from 0, so only rowId 0 counts as first.
 */
fun Component.isFirstRow(): Boolean = this.rowId == 0

/**
 * A widget with more than one component shows a secondary part beside its first one.
 */
fun List<Component>.isMultiComponent(): Boolean = this.size > 1

// Variables match by index only, other states by object name and index; a match stores the value without its quotes.
fun Component.applyValueIfMatches(value: ComponentValue): Boolean {
    // A component without state never matches and keeps its value.
    val match = matchesValue(this, value)
    // Strips at most one quote per end: "on" becomes on, and unquoted values stay unchanged.
    if (match) this.value = value.value.removePrefix("\"").removeSuffix("\"")
    return match
}

// Whether the value is the one the component's state refers to; the component is left unchanged.
fun matchesValue(component: Component, value: ComponentValue): Boolean {
    val state = component.state ?: return false
    return if (state.callType == ReferenceType.VARIABLE) {
        value.attribute.index == state.index
    } else {
        state.objectName == value.attribute.objectName && state.index == value.attribute.index
    }
}
