/*
 * Bundles a widget with its components, actions, object data and object values; the four lists
 * start empty and are assigned after construction.
 */
package app.model

open class WidgetContent(widget: Widget) {
    /**
     * Settable only inside the class, so replacing the widget goes through copy.
     */
    var widget: Widget = widget
        private set
    var components: List<Component> = emptyList()
    var cluActions: List<WidgetAction> = emptyList()
    var cluObjectData: List<CluObjectData> = emptyList()
    var cluObjectValue: List<CluObjectValue> = emptyList()

    /**
     * Written by hand because the class is open rather than a data class; the new instance holds
     * the same list references.
     */
    fun copy(
        widget: Widget = this.widget,
        components: List<Component> = this.components,
        cluActions: List<WidgetAction> = this.cluActions,
        cluObjectData: List<CluObjectData> = this.cluObjectData,
        cluObjectValue: List<CluObjectValue> = this.cluObjectValue
    ): WidgetContent {
        val content = WidgetContent(widget)
        content.components = components
        content.cluActions = cluActions
        content.cluObjectData = cluObjectData
        content.cluObjectValue = cluObjectValue
        return content
    }
}
