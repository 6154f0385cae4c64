package app.model

import app.values.ComponentValue

/**
 * Rows are numbered from 0, so only rowId 0 counts as first.
 */
fun Component.isFirstRow(): Boolean = this.rowId == 0

// Variables match by index only, other states by object name and index; a match stores the value without its quotes.
fun Component.applyValueIfMatches(value: ComponentValue): Boolean {
    // A component without state never matches and keeps its value.
    val state = state ?: return false
    val match = if (state.callType == ReferenceType.VARIABLE) {
        value.reference.index == state.index
    } else {
        state.objectName == value.reference.objectName && state.index == value.reference.index
    }
    // Strips at most one quote per end: "on" becomes on, and unquoted values stay unchanged.
    if (match) this.value = value.rawValue.removePrefix("\"").removeSuffix("\"")
    return match
}
