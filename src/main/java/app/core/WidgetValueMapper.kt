/*
 * Applies an incoming component value to widget content and builds a StateUpdate carrying the
 * value without its outer quotes. buildFromWidgets writes the value into each widget and keeps
 * only those that changed. buildFromComponent fetches the widget named by the first matching
 * component and attaches the matching components to it.
 */
package app.core

import app.connection.StateUpdate
import app.model.Component
import app.model.ReferenceType
import app.model.WidgetContent
import app.model.matchesValue
import model.ComponentValue
import ui2.ObjectRepository

object WidgetValueMapper {

    // writes the value into every matching component and CLU object of the widget
    private fun applyValue(
        widget: WidgetContent,
        value: ComponentValue,
        sanitizedValue: String
    ): Boolean {
        var componentUpdated = false
        // Components without a state are never updated.
        widget.components.filter { component -> component.state != null }.forEach { component ->
            if (matchesValue(component, value)) {
                component.value = sanitizedValue
                componentUpdated = true
            }
        }
        var cluUpdated = false
        for (clu in widget.cluObjectData) {
            // VARIABLE references match on index alone. Other references need both object name and
            // index to match.
            if (clu.callType == ReferenceType.VARIABLE) {
                if (value.attribute.index != clu.index) continue
                clu.currentValue = sanitizedValue
            } else {
                if (!(clu.objectName == value.attribute.objectName && clu.index == value.attribute.index)) continue
                clu.currentValue = sanitizedValue
            }
            cluUpdated = true
        }
        // True if at least one component or CLU object took the value; buildFromWidgets uses this
        // to filter.
        return cluUpdated || componentUpdated
    }

    fun buildFromWidgets(
        widget: List<WidgetContent>,
        value: ComponentValue,
        time: Long
    ): StateUpdate {
        // Example: "\"on\"" becomes "on"; at most one quote is removed from each end, and unquoted
        // text passes through unchanged.
        val sanitizedValue = value.value.removePrefix("\"").removeSuffix("\"")
        // Filtering also changes each widget as a side effect, and widgets with no match are left
        // out of the update.
        val widgets = widget.filter { content -> applyValue(content, value, sanitizedValue) }
        return StateUpdate(widgets, sanitizedValue, value.attribute.index, time)
    }

    fun buildFromComponent(
        component: List<Component>,
        value: ComponentValue,
        uiRepository: ObjectRepository,
        time: Long
    ): StateUpdate {
        val components = component.filter { item -> matchesValue(item, value) }
        val sanitizedValue = value.value.removePrefix("\"").removeSuffix("\"")
        // Throws IndexOutOfBoundsException when no component matches; blockingGet holds the
        // calling thread until the snapshot arrives.
        val widget = uiRepository.getObjectSnapshot(components[0].widgetId).blockingGet()
        // The snapshot's components are replaced by only those that matched the value.
        widget.components = components
        return StateUpdate(listOf(widget), sanitizedValue, value.attribute.index, time)
    }
}
